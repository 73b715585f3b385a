/*
 * Supplies log text naming the ad content layout being updated.
 */
package ads3

import android.widget.LinearLayout

internal class ContentUpdateLog(private val layout: LinearLayout) : () -> String {
    override fun invoke(): String = "adContent update $layout"
}
