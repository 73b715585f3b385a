/*
 * Action that sets to true the Boolean Compose state held in a shared AtomicReference, so
 * composables reading that state recompose.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference

internal class SetStateTrueAction(private val state: AtomicReference<MutableState<Boolean>?>) : Function0<Unit> {
    override fun invoke() {
        // The reference must already hold a state when this runs, or the !! throws
        // NullPointerException.
        state.get()!!.value = true
    }
}
