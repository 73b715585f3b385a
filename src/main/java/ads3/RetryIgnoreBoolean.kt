/*
 * Boolean callback that ignores a retry result.
 */
package ads3

internal object RetryIgnoreBoolean : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {}
}
