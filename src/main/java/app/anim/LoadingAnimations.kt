package app.anim

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** The loading spinner: an indeterminate progress ring of [size]. */
@Composable
fun LoadingSpinner(size: Dp) {
    CircularProgressIndicator(Modifier.size(size))
}

/** Place of the Lottie animation [res] (lottie is not in the build: its art is a blank placeholder). */
@Composable
fun LottieAnimation(res: Int, modifier: Modifier, padding: Dp) {
    Box(modifier.padding(padding))
}
