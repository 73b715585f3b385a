/*
 * Cleanup result for a Compose DisposableEffect: when the effect leaves composition, it logs an
 * error-level message and then destroys the ad.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.DisposableEffectResult
import component.BaseAd

class AdLoaderDisposable(private val ad: BaseAd) : DisposableEffectResult {
    override fun dispose() {
        getLogger().e(AdLoaderDestroyMessage)
        ad.destroy()
    }
}
