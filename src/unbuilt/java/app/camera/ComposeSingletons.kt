package app.camera

import androidx.compose.runtime.Composable
import app.rating.ImageCircle
import app.theme.ThemeTokens
import app.theme.getColors

object ComposeSingletons {
    val takePictureButtonLambda: @Composable () -> Unit = {
        ImageCircle(
            resId = "res/btn_take_picture.png",
            w = 42,
            bg = getColors(ThemeTokens).primary.copy(alpha = 0.9f),
            sb = getColors(ThemeTokens).onPrimary.copy(alpha = 0.9f)
        )
    }
}
