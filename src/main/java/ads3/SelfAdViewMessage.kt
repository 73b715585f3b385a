/*
 * Supplies the log text for rendering the self ad view.
 */
package ads3

internal object SelfAdViewMessage : () -> String {
    override fun invoke(): String = "native render SelfAdView"
}
