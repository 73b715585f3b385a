/*
 * Shows or hides a view; hiding uses GONE, so the view also frees its layout space.
 */
package com.velvono.util

import android.view.View

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
