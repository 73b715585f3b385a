/*
 * Each invoke launches a request for the same permission array, fixed at construction, through the
 * given launcher.
 */
package app.permission

import androidx.activity.result.ActivityResultLauncher

internal class LaunchPermissionsAction(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val permissions: Array<String>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(permissions)
    }
}
