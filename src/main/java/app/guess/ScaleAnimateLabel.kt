/*
 * Returns the fixed log text written before WrapContent in OutlinedButtonContent.
 */
package app.guess

internal object ScaleAnimateLabel : () -> String {
    override fun invoke(): String = "Text scaleAnimate"
}
