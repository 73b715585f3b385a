/*
 * Builds a refresh debug message that names the view model's source baseUrl.
 */
package app.bilibili

class RefreshLogMessage(private val viewModel: MediaListViewModel) : () -> String {
    override fun invoke(): String {
        return "mediaListViewModelImpl.refresh() ${viewModel.spider.baseUrl}"
    }
}
