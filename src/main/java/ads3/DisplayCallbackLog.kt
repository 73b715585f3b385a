/*
 * Supplies log text with the result of the splash display callback.
 */
package ads3

internal class DisplayCallbackLog(private val success: Boolean) : () -> String {
    override fun invoke(): String = "displaySplash callback $success"
}
