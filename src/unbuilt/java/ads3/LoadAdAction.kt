/*
 * Starts an ad load for the tag and discards the load result.
 */
package ads3

internal class LoadAdAction(private val tag: String) : () -> Unit {
    override fun invoke() {
        adManager.loader().load(tag, ReportIgnoreBoolean)
    }
}
