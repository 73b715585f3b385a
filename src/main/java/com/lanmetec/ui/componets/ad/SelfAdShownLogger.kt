/*
 * Stateless singleton that yields the same message string each time it is invoked.
 */
package com.lanmetec.ui.componets.ad

internal object SelfAdShownLogger : () -> String {
    override fun invoke(): String = "adLoader Retry end, show self ad"
}
