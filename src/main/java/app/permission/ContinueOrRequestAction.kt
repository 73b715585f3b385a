/*
 * Handles a click by branching on a shared Compose flag. When it is true, it calls
 * ExternalLinks.openAppSettings and then AdManager.afterAdShown(true). When it is false, it
 * launches the permission request through the launcher.
 */
package app.permission

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import ads.AdManager
import java.util.concurrent.atomic.AtomicReference
import ads2.ExternalLinks

internal class ContinueOrRequestAction(
    private val state: AtomicReference<MutableState<Boolean>?>,
    private val context: Context, private val permissionsLauncher: ActivityResultLauncher<Array<String>>, private val permissions: Array<String>
) : () -> Unit {
    override fun invoke() {
        // The reference must be filled before invoke runs, or the !! throws.
        when (state.get()!!.value) {
            true -> {
                ExternalLinks.openAppSettings(context)
                AdManager.afterAdShown(true)
            }
            false -> {
                permissionsLauncher.launch(permissions)

            }
        }
    }
}
