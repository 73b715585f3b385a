/*
 * Applies an activity orientation held in Compose state and switches fullscreen to match. Each
 * composition writes the state to the host activity. In landscape it also registers a back handler
 * that returns to portrait and resets the shared state, which recomposes into the unlock branch.
 */
package app.layout

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import ads2.findActivity

@Composable
fun lockOrientation(orientation: MutableState<Int>) {
    // The activity may be null, and every access below uses safe calls, so a null activity skips
    // them.
    val context = LocalContext.current.findActivity()
    context?.requestedOrientation = orientation.value
    if (orientation.value == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        BackHandler {
            context?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            orientation.value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        OrientationHelper.lock(context)
    } else {
        OrientationHelper.unlock(context)
    }
}

/** Full screen (no status bar) while the page is locked in landscape. */
object OrientationHelper {
    fun lock(activity: Activity?) = activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    fun unlock(activity: Activity?) = activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
