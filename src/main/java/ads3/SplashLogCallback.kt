/*
 * Logs every splash load result and stores value in the shared box only when the load succeeded.
 */
package ads3

import kotlin.jvm.internal.Ref

internal class SplashLogCallback(
    private val result: Ref.IntRef,
    private val value: Int,
) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) {
        logSplash("2 showSplash loaded = $loaded")
        // A false result leaves result.element as it was.
        if (loaded) {
            result.element = value
        }
    }
}
