/*
 * Records privacy acceptance as true under "doc_private" in prefs, then sets the shared Compose
 * flag to true.
 */
package app.permission

import androidx.compose.runtime.MutableState
import app.navigation2.getPrefs
import java.util.concurrent.atomic.AtomicReference

internal class AcceptPrivacyAction(private val state: AtomicReference<MutableState<Boolean>?>) : () -> Unit {
    override fun invoke() {
        getPrefs().putBoolean("doc_private", true)
        // The reference must already hold a state, or the !! throws.
        state.get()!!.value = true
    }
}
