/*
 * Singleton (Boolean) -> Unit callback whose body is empty, so the success flag is discarded.
 */
package com.lanmetec.ui.componets.ad

internal object IgnoreResultCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
