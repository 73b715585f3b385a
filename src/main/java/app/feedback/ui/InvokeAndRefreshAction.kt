/*
 * When run, calls refreshSelectTime on the filter with the view model's filter items and 1, then
 * refreshes the view model.
 */
package app.feedback.ui

import app.wiki.FilterInfo
import app.wiki.refreshSelectTime

internal class InvokeAndRefreshAction(
    private val filter: FilterInfo,
    private val viewModel: WikiListViewModel
) : () -> Unit {
    override fun invoke() {
        filter.refreshSelectTime(viewModel.filterItems, 1)
        viewModel.refresh()
    }

}
