/*
 * Runs a start callback when its lifecycle owner reaches ON_START and a stop callback at ON_STOP,
 * and ignores every other lifecycle event.
 */
package com.lanmetec.ui.utils

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class StartStopObserver(
    private val startAction: State<() -> Unit>,
    private val stopAction: State<() -> Unit>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            // The State is read when the event arrives, so a callback swapped in after
            // registration is the one that runs.
            startAction.value.invoke()
        } else if (event == Lifecycle.Event.ON_STOP) {
            stopAction.value.invoke()
        }
    }
}
