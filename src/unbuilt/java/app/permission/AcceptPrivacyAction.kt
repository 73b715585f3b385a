package app.permission

import androidx.compose.runtime.MutableState
import app.navigation2.PrivacyPolicy
import java.util.concurrent.atomic.AtomicReference

internal class AcceptPrivacyAction(private val state: AtomicReference<MutableState<Boolean>?>) : () -> Unit {
    override fun invoke() {
        PrivacyPolicy.prefs.putBoolean("doc_private", true)
        state.get()!!.value = true
    }
}
