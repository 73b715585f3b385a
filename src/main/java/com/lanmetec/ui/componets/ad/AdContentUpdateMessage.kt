/*
 * Lazily builds a log message naming the view group whose ad content is updated.
 */
package com.lanmetec.ui.componets.ad

import android.view.ViewGroup

internal class AdContentUpdateMessage(private val group: ViewGroup) : Function0<String> {
    override fun invoke(): String = "adContent update $group"
}
