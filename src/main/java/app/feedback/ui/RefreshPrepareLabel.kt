/*
 * Formats the refresh-prepare log text from the view model's cached counts, read on each call.
 */
package app.feedback.ui

/**
 * 生成刷新准备阶段的日志文本，包含缓存的筛选项数量与角色数量（无缓存时为 -1）。
 */
internal class RefreshPrepareLabel(private val viewModel: WikiListViewModel) : () -> String {
    override fun invoke(): String {
        // -1 means no cache, while 0 means an empty one.
        val filters = viewModel.cachedFilters?.size ?: -1
        val roles = viewModel.cachedRoles?.size ?: -1
        return "refresh prepare filter:$filters role$roles"
    }
}
