/*
 * Supplies the log text for an ad that is turned off.
 */
package ads3

internal object AdNotEnabledMessage : () -> String {
    override fun invoke(): String = "ad is not enable"
}
