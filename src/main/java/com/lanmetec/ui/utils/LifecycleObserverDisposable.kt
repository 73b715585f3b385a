/*
 * Ends a Compose disposable effect by removing the lifecycle observer from its owner's lifecycle,
 * so the observer gets no events once the effect leaves composition.
 */
package com.lanmetec.ui.utils

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
