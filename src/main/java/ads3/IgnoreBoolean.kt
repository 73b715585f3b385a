/*
 * Boolean callback that ignores the result passed to it.
 */
package ads3

internal object IgnoreBoolean : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {}
}
