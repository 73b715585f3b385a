package app.camera

import androidx.compose.runtime.Composable
import app.rating.ImageCircle
import app.theme.ThemeTokens
import app.theme.colors

object ComposeSingletons {
    val takePictureButtonLambda: @Composable () -> Unit = {
        ImageCircle(
            resId = "res/btn_take_picture.png",
            w = 42,
            bg = ThemeTokens.colors.primary.copy(alpha = 0.9f),
            sb = ThemeTokens.colors.onPrimary.copy(alpha = 0.9f)
        )
    }
}
