/*
 * Counts finished topic-id lookups through a shared index. Each invocation stores its returned id
 * as the comment_id of its own CommentInfo. The invocation that finds the index at the last
 * position of topicInfos fires OnSucceed.
 */
package com.velvono.data.changyan

import com.velvono.data.info.CommentInfo
import java.util.concurrent.atomic.AtomicReference

internal class CommentAPILoadTopicIdsClosure(
    private var info: CommentInfo, private val index: AtomicReference<Int?>,
    private val topicInfos: ArrayList<CommentInfo>, private val callback: OnSocialCallBack
) : (Long, String) -> Unit {
    override fun invoke(topicId: Long, error: String) {
        info.comment_id = topicId
        if (index.get() == topicInfos.size - 1) {
            callback.OnSucceed()
        }
        // The increment happens after the check, so the index must start at 0. For example, with 3
        // topics the third call sees 2.
        index.set(index.get()!! + 1)
    }
}
