/*
 * Supplies the log text for when ad loader retries run out.
 */
package ads3

internal object AdRetryEndMessage : () -> String {
    override fun invoke(): String = "adLoader Retry end, show self ad"
}
