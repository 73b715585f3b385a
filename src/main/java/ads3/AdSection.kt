package ads3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The shop's promotion section number [count]; the shop feed in package shop is not joined, so the slot stays blank. */
@Composable
fun AdSection(count: Int) {
    Box(Modifier.fillMaxWidth())
}
