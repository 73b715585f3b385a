package app.permission

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Removes the observer from the owner's lifecycle when the effect is disposed
class ObserverDisposer(
	private val owner: LifecycleOwner,
	private val observer: LifecycleEventObserver
) : DisposableEffectResult {
	/**
	 * Without this, the observer stays registered after the effect leaves composition.
	 */
	override fun dispose() {
		owner.lifecycle.removeObserver(observer)
	}

}
