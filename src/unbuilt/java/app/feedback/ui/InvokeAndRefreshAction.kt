package app.feedback.ui

import app.wiki.FilterInfo
import app.wiki.FilterUtils

internal class InvokeAndRefreshAction(
    private val filter: FilterInfo,
    private val viewModel: WikiListViewModel
) : () -> Unit {
    override fun invoke() {
        FilterUtils.refreshSelectTime(filter, viewModel.filterItems, 1)
        viewModel.refresh()
    }

}
