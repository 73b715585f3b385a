/*
 * Singleton () -> String object returning one constant trace text on every call.
 */
package com.lanmetec.ui.componets.ad

internal object SelfAdRedrawTrace : () -> String {
    override fun invoke(): String = "native() redraw"
}
