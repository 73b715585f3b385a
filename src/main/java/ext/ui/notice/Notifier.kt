package ext.ui.notice

import android.app.Activity
import android.widget.Toast

/** Short notices to the user (a toast). */
object Notifier {
    fun show(activity: Activity, text: String, long: Boolean) {
        Toast.makeText(activity, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
