package app.anim

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun LoadingSpinner(size: Dp) {
    CircularProgressIndicator(Modifier.size(size))
}

/** The loading animation's art (a Lottie file) is not in the tree: a blank placeholder of the same size. */
@Composable
fun LottieAnimation(res: Int, modifier: Modifier, padding: Dp) {
    Box(modifier.padding(padding))
}
