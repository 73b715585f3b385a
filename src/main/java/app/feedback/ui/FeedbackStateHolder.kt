package app.feedback.ui

import app.navigation.NavHelper
import app.wiki.RoleInfo

// 反馈页面上下文，保存当前上下文参数和状态
object FeedbackStateHolder {
    class FeedbackState {
        var text: String = ""
        var pendingFeedback = ArrayList<RoleInfo>()
            private set
    }
    private var feedbackHolder = ValueHolder()
    val feedback: RoleInfo?
        get() = feedbackHolder.getValue()
    fun setFeedback(value: RoleInfo?): NavHelper {
        return feedbackHolder.setValue(value)
    }
    val uploadHolder = ValueHolder()
    val pendingState = FeedbackState()
    // 通过 provider 保存任意类型的值
    class ValueHolder {
        private var provider: () -> Any? = { null }
        fun <T> setValue(value: T): NavHelper {
            provider = { value }
            return NavHelper
        }
        fun <T> getValue(): T? {
            return provider()?.let {
                it as T
            }
        }
    }
}
