package app.permission

import android.content.Context
import json.findActivity

internal class FinishActivityAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.findActivity()?.finish()
    }
}
