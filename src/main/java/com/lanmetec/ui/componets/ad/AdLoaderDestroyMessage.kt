/*
 * Returns the fixed log text that AdLoaderDisposable logs at error level when it destroys the ad.
 */
package com.lanmetec.ui.componets.ad

internal object AdLoaderDestroyMessage : Function0<String> {
    override fun invoke(): String = "adLoader destory on DisposableEffect"
}
