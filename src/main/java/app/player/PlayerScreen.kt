/*
 * Plays a video through one PlayerController shared by the whole file. While the URL is blank,
 * nothing is drawn. Otherwise finishing and back are wired to onBack, resume and pause are
 * forwarded to the controller, and the controller is released when the composable leaves
 * composition. The view is created once from the host activity. Each update pass loads the current
 * URL with the chosen user agent and starts playback.
 */
package app.player

import ads2.LogSink
import ads2.LoggerFactory
import ads2.PlayerController
import ads2.findActivity
import android.widget.TextView
import androidx.activity.compose.BackHandler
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
import app.navigation.NavHelper
import com.lanmetec.ui.componets.LifecycleObserverCompose
import java.util.HashMap

private val logger: LogSink by LoggerFactory.lazyLogger("Player")

/**
 * Created once, so every Player composition drives the same controller instance.
 */
private val lazyPlayer = LoggerFactory.createPlayerController()
val controller: PlayerController
    get() = lazyPlayer.value


@Composable
fun Player(
    videoUrl: MutableState<String>,
    userAgent: String = "",
    height: Dp = 0.dp,
    onBack: () -> Unit = { NavHelper.goBack() },
    headers: MutableState<HashMap<String, String>> = mutableStateOf(hashMapOf<String, String>())
) {
    logger.logDebug { "ComposePlayer redraw ${videoUrl.value}" }

    // Returning here skips every effect and the view, so no player is attached for a blank URL.
    if (videoUrl.value.isNullOrBlank()) {
        return
    }
    controller.setOnFinished { onBack() }

    // The screen is left only when the player is not active
    BackHandler { if (!controller.isActive()) onBack() }

    LifecycleObserverCompose(
        onResume = {
            logger.logDebug { "ComposePlayer resume" }
            controller.resume()
        },
        onPause = {
            logger.logDebug { "ComposePlayer pause" }
            controller.pause()
        }
    )

    // A User-Agent header wins: headers {User-Agent=X} with userAgent "Y" gives X, and empty
    // headers give Y.
    val ua = headers.value["User-Agent"] ?: userAgent

    logger.logDebug { "ComposePlayer ua=$ua , headers=${headers.value.toString()} VIDEO URL=${videoUrl.value}" }
    // Keyed on Unit, so release runs once, when Player leaves composition, not on recomposition.
    DisposableEffect(Unit) {
        onDispose {
            logger.logDebug { "ComposePlayer releaseAll" }
            controller.release()
        }
    }

    val activity = LocalContext.current.findActivity()

    AndroidView(
        {
            logger.logDebug { "ComposePlayer new playerView" }
            if (activity != null) controller.createView(activity) else TextView(it).apply {
                text = "activity is null"
            }
        },
        Modifier.fillMaxWidth().height(height),
        { view ->
            logger.logDebug { "ComposePlayer update playerView" }
            // Runs after creation and again whenever state read here, such as videoUrl, changes,
            // reloading and restarting playback.
            controller.load(videoUrl.value, ua)
            controller.play()
        }
    )
}
