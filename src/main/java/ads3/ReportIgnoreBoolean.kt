/*
 * Boolean callback that discards the load result passed by LoadAdAction.
 */
package ads3

internal object ReportIgnoreBoolean : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {}
}
