package app.common.ui

import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

@Composable
fun TitleBar(title: String) {
    TopAppBar(title = { Text(title) })
}
