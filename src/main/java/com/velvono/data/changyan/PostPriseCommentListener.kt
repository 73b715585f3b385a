/*
 * Final step of praising a comment: it receives the SDK comment-action response, logs the topic
 * key, comment id and praise flag reached through parent.parent, and forwards the outcome to the
 * original socialCallBack.
 */
package com.velvono.data.changyan

import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.CommentActionResp
import com.zyyoona7.extensions.h

internal class PostPriseCommentListener(val parent: PostPriseOnSucceed) : CyanRequestListener<CommentActionResp> {
    override fun onRequestSucceeded(resp: CommentActionResp?) {
        h.c("start postPrise succeed! key=${parent.parent.topickey} comment id " +
                "${parent.parent.commentID} praise=${parent.parent.praise}", LogConfig.config.logTag())
        // The count is stored before OnSucceed so the callback can read mPraiseCount; a null
        // response stores 0.
        parent.parent.socialCallBack.mPraiseCount = resp?.count ?: 0
        parent.parent.socialCallBack.OnSucceed()
    }

    override fun onRequestFailed(e: CyanException?) {
        h.e("start postPrise fail! key=${parent.parent.topickey} comment id " +
                "${parent.parent.commentID} praise=${parent.parent.praise}", LogConfig.config.logTag())
        // A null exception or missing message is passed on as an empty string.
        parent.parent.socialCallBack.OnFail(e?.error_msg ?: "")
    }
}
