/*
 * Supplies, as one reusable function object, the message logged when an ad controller is
 * destroyed.
 */
package ads3

internal object DestroyLogMessage : () ->String{
    override fun invoke(): String {
        return "adLoader destory on DisposableEffect"
    }
}
