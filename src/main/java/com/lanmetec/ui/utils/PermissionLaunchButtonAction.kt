/*
 * Invoking this callback calls launch on the held launcher with the same permission array each
 * time.
 */
package com.lanmetec.ui.utils

import androidx.activity.result.ActivityResultLauncher

class PermissionLaunchButtonAction(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val requestPermissions: Array<String>
) : () -> Unit {
    override fun invoke() {
        launcher.launch(requestPermissions)
    }
}
