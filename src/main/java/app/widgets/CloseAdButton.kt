package app.widgets

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The close mark of an ad popup; the caller makes it clickable. */
@Composable
fun closeAdButton(size: Int, modifier: Modifier = Modifier) {
    Icon(Icons.Filled.Close, contentDescription = "关闭", tint = Color.White, modifier = modifier.size(size.dp))
}
