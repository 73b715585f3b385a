/*
 * Boolean callback that ignores its argument; AttachAdToViewGroup passes it to show, so the show
 * result is discarded.
 */
package com.lanmetec.ui.componets.ad

internal object NoOpBooleanCallback : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {}
}
