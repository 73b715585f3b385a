/*
 * Saves acceptance under "doc_private", then sets the shared flag so content shows.
 */
package com.lanmetec.ui.utils

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference
import prefs.AppPrefs

class PrivacyAcceptAction(private val showContent: AtomicReference<MutableState<Boolean>?>) : () -> Unit {
    override fun invoke() {
        "doc_private".let { AppPrefs.get().putBoolean(it, true) }
        // Throws NullPointerException when the reference holds null.
        showContent.get()!!.value = true
    }
}
