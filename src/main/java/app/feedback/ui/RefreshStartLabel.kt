/*
 * Formats the refresh-start log text, reading the cached role count on each call.
 */
package app.feedback.ui

/**
 * 生成刷新开始时的日志文本，包含当前缓存的角色数量（无缓存时为 -1）。
 */
internal class RefreshStartLabel(private val viewModel: WikiListViewModel) : () -> String {
    override fun invoke(): String = "refresh start ${viewModel.cachedRoles?.size ?: -1} "
}
