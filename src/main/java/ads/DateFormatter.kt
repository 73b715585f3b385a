/*
 * Formats epoch milliseconds as a year-month-day string using China locale.
 */
package ads

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    fun formatDate(date: Long): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
    }
}
