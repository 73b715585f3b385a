/*
 * Builds a retry log line with the tag, the value of the state held in the shared reference, and
 * whether the ad is loaded.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.MutableState
import component.BaseAd
import java.util.concurrent.atomic.AtomicReference

internal class RetryLogMessage(
    private val tag: String,
    private val state: AtomicReference<MutableState<*>?>,
    private val ad: BaseAd
) : Function0<String> {
    /**
     * Throws if the reference holds no state when the message is built.
     */
    override fun invoke(): String =
        "adLoader Retry $tag ${state.get()!!.value} result = ${ad.isLoaded()}"
}
