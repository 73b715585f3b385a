/*
 * Supplies the fixed label string onSwitchCameraClick whenever it is invoked.
 */
package app.camera

internal object SwitchCameraLabel : () -> String {
    override fun invoke(): String = "onSwitchCameraClick"
}
