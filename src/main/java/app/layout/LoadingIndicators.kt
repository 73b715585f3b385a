package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fennotix.compose.ui.R
import app.anim.LoadingSpinner
import app.anim.LottieAnimation

// Moved from LoadingScreen.kt (which stays out of the build): the loading indicators the media screens use.
@Composable
fun CenteredLoadingIndicator(
    isLoading: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    size: Dp = 80.dp
) {
    if (isLoading.value) {
        LoadingIndicatorBox(modifier, size)
    }
}

@Composable
fun LoadingIndicatorBox(
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(Brush.verticalGradient(listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background))),
    size: Dp = 80.dp
) {


    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        LoadingSpinner(size)
    }
}

@Composable
fun LoadingAnimation(
    modifier: Modifier,
) {
    LottieAnimation(
        R.raw.loading_lottie,
        modifier,
        0.dp
    )
}
