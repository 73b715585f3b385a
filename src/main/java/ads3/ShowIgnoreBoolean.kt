/*
 * Boolean callback that discards the show result in AttachToViewGroup.
 */
package ads3

internal object ShowIgnoreBoolean : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {}
}
