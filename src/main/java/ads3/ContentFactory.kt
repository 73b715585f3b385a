/*
 * Builds a LinearLayout with centred gravity to hold ad content, and logs each layout it creates.
 */
package ads3

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

internal object ContentFactory : (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout {
        val layout = LinearLayout(context)
        layout.gravity = Gravity.CENTER
        // The log text is wrapped in ContentFactoryLog, so the string is built only when that
        // supplier is invoked.
        logger.log(ContentFactoryLog(layout))
        return layout
    }
}
