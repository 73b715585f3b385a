/*
 * Supplies the album screen's composable slot contents as reusable lambdas: a dimmed title, a top
 * app bar built around that title, an add-picture icon and an empty-state list item. Callers pass
 * these into scaffold or list slots.
 */
package app.album

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.guess.RescueConfig
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography
import com.google.accompanist.insets.statusBarsPadding
import ie.calvonor.camera.R

/**
 * Each lambda is stored once in this object and shared by every caller.
 */
object AlbumComposables {
    /**
     * Alpha 0.8 makes the title slightly dimmer than full onBackground text.
     */
    val titleContent: (@Composable () -> Unit) =
        {
            Text(
                "相册",
                color = ThemeTokens.colors.onBackground.copy(alpha = 0.8f)
            )
        }

    // Top bar padded below the status bar
    val topBarContent: (@Composable () -> Unit) = {
        TopAppBar(
            title = titleContent,
            modifier = Modifier.statusBarsPadding()
        )
    }

    /**
     * The contentDescription gives accessibility services a label for an icon that has no visible
     * text.
     */
    val iconContent: (@Composable () -> Unit) =
        {
            Icon(
                painterResource(id = R.drawable.ic_add_picture),
                contentDescription = "Add a picture"
            )
        }

    /**
     * This is a LazyItemScope extension, so it can serve directly as a lazy-list item body.
     */
    val emptyItemContent: (@Composable LazyItemScope.() -> Unit) =
        {
            Column(
                Modifier.fillMaxSize()
            ) {
                // The text comes from RescueConfig. It is centred across the full width and padded
                // 10dp on every side.
                Text(
                    RescueConfig.albumEmptyMessage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    color = ThemeTokens.colors.onPrimary,
                    textAlign = TextAlign.Center,
                    style = ThemeTokens.typography.h5
                )
            }

        }
}
