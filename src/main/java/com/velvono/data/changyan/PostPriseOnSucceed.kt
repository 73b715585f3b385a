/*
 * Runs after the topic id lookup: an id of 0 forwards the error to socialCallBack, and any other
 * id sends a DING comment action handled by PostPriseCommentListener.
 */
package com.velvono.data.changyan

import com.sohu.cyan.android.sdk.api.CyanSdk

/**
 * 获取话题 id 后对评论点赞，id 为 0 表示获取失败
 */
internal class PostPriseOnSucceed(val parent: CommentAPIPostPriseClosure) : (Long, String) -> Unit {
    override fun invoke(topicId: Long, error: String) {
        if (topicId.equals(0L))
            parent.socialCallBack.OnFail(error)
        else
            CySdk.INSTENCE!!.commentAction(topicId, parent.commentID, CyanSdk.CommentActionType.DING,
                    PostPriseCommentListener(this))
    }
}
