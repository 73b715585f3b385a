/*
 * Builds a debug text holding a row's media title and the title of the list's current last item.
 */
package app.bilibili

import spider.Media

class NewsCheckLogMessage(
    private val current: Media,
    private val viewModel: MediaListViewModel,
) : () -> String {
    override fun invoke(): String {
        return "mediaListViewModelImpl.mNewsList check" +
                "${current.title} last=${viewModel.items.last().title}"
    }
}
