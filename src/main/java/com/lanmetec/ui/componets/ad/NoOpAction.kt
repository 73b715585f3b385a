/*
 * Zero-argument callback that does nothing, for call sites that require an action but need no
 * effect.
 */
package com.lanmetec.ui.componets.ad

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
