/*
 * Returns the fixed log text written inside WrapContent by OutlinedButtonContent.
 */
package app.guess

internal object ScaleAnimateInsideLabel : () -> String {
    override fun invoke(): String = "Text scaleAnimate inside"
}
