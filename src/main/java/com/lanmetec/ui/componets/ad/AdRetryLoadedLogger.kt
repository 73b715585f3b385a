/*
 * Singleton function object that returns one fixed message whenever a () -> String is invoked.
 */
package com.lanmetec.ui.componets.ad

internal object AdRetryLoadedLogger : () -> String {
    override fun invoke(): String = "adLoader Retry , has loaded ! return !"
}
