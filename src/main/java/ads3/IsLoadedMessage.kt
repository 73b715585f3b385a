/*
 * Supplies the log text for a native render whose ad has loaded.
 */
package ads3

internal object IsLoadedMessage : () -> String {
    override fun invoke(): String = "native render isLoaded"
}
