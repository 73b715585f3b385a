/*
 * Embeds a native video player view in Compose, driven by one lazily created, file-level
 * controller that every ComposePlayer call shares. While the URL is set and not blank, the
 * composable hands the controller the back callback and the lifecycle resume and pause events, and
 * releases it when the composable leaves composition. The AndroidView creates the player view
 * through the controller and, on each update, sets the current URL and title and starts playback.
 */
package com.lanmetec.ui.player

import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.lanmetec.ui.utils.OnLifecycleEvent
import common.StorageTracker
import core.PlayerController
import core.PlayerFactory
import core.PlayerState
import core.findActivity
import logging.logger

private val playerState: Lazy<PlayerState> = PlayerFactory.lazyPlayerState()
fun getPlayerState(): PlayerState = playerState.value

private val playerController: Lazy<PlayerController> = PlayerFactory.lazyPlayerController()
fun getPlayerController(): PlayerController = playerController.value

@Composable
fun ComposePlayer(
    videoUrl: MutableState<String?>,
    title: String = "",
    height: Dp = 0.dp,
    onBack: () -> Unit = { StorageTracker.back() },
    headers: MutableState<HashMap<String, String>> = mutableStateOf(HashMap()),
) {
    logger().e { "ComposePlayer redraw ${videoUrl.value}" }
    videoUrl.value?.let { value ->
        if (value.isBlank()) {
            return
        }

        getPlayerController().setOnBack {
            onBack()
        }
        // System back goes to the controller first; onBack runs only when handleBack returns
        // false.
        BackHandler {
            if (!getPlayerController().handleBack()) {
                onBack()
            }
        }

        OnLifecycleEvent(onResume = {
            logger().e { "ComposePlayer resume" }
            getPlayerController().resume()
        }, onPause = {
            logger().e { "ComposePlayer pause" }
            getPlayerController().pause()
        })

        // The user agent falls back to an empty string when the header is absent, and it is only
        // logged.
        val ua = headers.value["User-Agent"] ?: ""
        logger().e { "ComposePlayer ua=$ua , headers=${headers.value} VIDEO URL=${videoUrl.value}" }

        // The Unit key makes release run once, when this composable leaves composition, and not
        // when the URL changes.
        DisposableEffect(Unit) {
            onDispose {
                logger().e { "ComposePlayer releaseAll" }
                getPlayerController().release()
            }
        }
        val activity = LocalContext.current.findActivity()
        val modifier = Modifier.fillMaxWidth().let {
            // A height of 0.dp means fill the available height; any other value fixes the height.
            return@let if (height == 0.dp)
                it.fillMaxHeight()
            else
                it.height(height)
        }
        // Without an activity, a text view is shown, but update still calls setVideo and play, and
        // it runs again whenever videoUrl changes because it reads its value.
        AndroidView(
            factory = { context ->
                logger().e { "ComposePlayer new playerView" }

                if (activity != null) {
                    getPlayerController().createPlayerView(activity)
                } else {
                    TextView(context).apply {
                        text = "activity is null"
                    }
                }
            },
            modifier = modifier,
            update = {
                logger().e { "ComposePlayer update playerView" }
                getPlayerController().setVideo(videoUrl.value, title)
                getPlayerController().play()
            })
    }
}
