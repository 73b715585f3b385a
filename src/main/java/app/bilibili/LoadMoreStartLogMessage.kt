/*
 * A function object returning the fixed debug text logged before more items are loaded.
 */
package app.bilibili

object LoadMoreStartLogMessage : () -> String {
    override fun invoke(): String {
        return "mediaListViewModelImpl.mNewsList last loadMore start"
    }
}
