/*
 * Returns the fixed log text reporting that the ad is not enabled.
 */
package com.lanmetec.ui.componets.ad

internal object AdDisabledMessage : Function0<String> {
    override fun invoke(): String = "ad is not enable"
}
