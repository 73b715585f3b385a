/*
 * Composable lambda for the take-picture icon: the button image in an ImageCircle of size 42, with
 * the theme's primary background and onPrimary color, both at 0.9 alpha.
 */
package app.camera

import androidx.compose.runtime.Composable
import app.rating.ImageCircle
import app.theme.ThemeTokens
import app.theme.colors

object CameraComposables {
    val takePictureIcon: @Composable () -> Unit = {
        ImageCircle(
            data = "res/btn_take_picture.png",
            size = 42,
            background = ThemeTokens.colors.primary.copy(alpha = 0.9f),
            color = ThemeTokens.colors.onPrimary.copy(alpha = 0.9f)
        )
    }
}
