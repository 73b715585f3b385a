/*
 * Builds a log line from the current timeGap and lastLoadTime values; either one prints as null
 * when empty.
 */
package app.guess

import java.util.concurrent.atomic.AtomicReference

internal class TimeGapMessage(
    private val timeGap: AtomicReference<Long?>,
    private val lastLoadTime: AtomicReference<Long?>
) : () -> String {
    override fun invoke(): String = "timeGap = ${timeGap.get()} lastLoadTime=${lastLoadTime.get()}"
}
