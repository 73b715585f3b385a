/*
 * On a flagged earlier refusal, opens the privacy page and marks privacy accepted; otherwise
 * launches the permission request through the launcher.
 */
package com.lanmetec.ui.utils

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.lanmetec.component.PrivacyPage
import java.util.concurrent.atomic.AtomicReference
import app.AppSettings

class PrivacyContinueAction(
    private val permissionRefused: AtomicReference<MutableState<Boolean>?>,
    private val context: Context,
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val requestPermissions: Array<String>
) : () -> Unit {
    override fun invoke() {
        // Read at each call, so later flag changes apply; throws when the reference holds null.
        if (permissionRefused.get()!!.value) {
            PrivacyPage.open(context)
            AppSettings.setPrivacyAccepted(true)
            return
        }
        launcher.launch(requestPermissions)
    }
}
