package app.layout

import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import ads2.findActivity

@Composable
fun lockOrientation(orientation: MutableState<Int>) {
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
