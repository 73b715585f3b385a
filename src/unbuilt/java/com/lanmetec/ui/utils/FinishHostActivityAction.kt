/*
 * A callback that finishes the Activity found for the held context, and does nothing when no
 * Activity is found.
 */
package com.lanmetec.ui.utils

import android.content.Context
import com.lanmetec.component.ContextHelper

class FinishHostActivityAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        ContextHelper.findActivity(context)?.finish()
    }
}
