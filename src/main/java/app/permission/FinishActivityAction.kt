/*
 * Finishes the activity found from the context, and does nothing when none is found.
 */
package app.permission

import android.content.Context
import ads2.findActivity

internal class FinishActivityAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.findActivity()?.finish()
    }
}
