/*
 * Supplies log text naming the layout that the content factory created.
 */
package ads3

import android.widget.LinearLayout

internal class ContentFactoryLog(private val layout: LinearLayout) : () -> String {
    override fun invoke(): String = "adContent factory $layout"
}
