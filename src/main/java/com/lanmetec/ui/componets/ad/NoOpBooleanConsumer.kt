/*
 * Boolean callback that ignores its argument and only returns Unit.
 */
package com.lanmetec.ui.componets.ad

internal object NoOpBooleanConsumer : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {}
}
