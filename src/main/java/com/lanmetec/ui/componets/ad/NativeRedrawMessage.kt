/*
 * Returns the fixed log text recorded when the native ad view is redrawn.
 */
package com.lanmetec.ui.componets.ad

internal object NativeRedrawMessage : Function0<String> {
    override fun invoke(): String = "native() redraw"
}
