/*
 * Supplies the log text for a native render that is still loading.
 */
package ads3

internal object LoadingMessage : () -> String {
    override fun invoke(): String = "native render loading"
}
