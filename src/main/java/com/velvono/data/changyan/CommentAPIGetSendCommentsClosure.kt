/*
 * Chains a fetch of the current user's sent comments behind another step. An instance is handed
 * out as an OnSocialCallBack, and only when that step calls OnSucceed does it request one page of
 * the user's comments. Failures from either the step or the request go unchanged to the wrapped
 * socialCallBack. That callback also receives the comments in mComments and the total in
 * mCommentsTotalCount.
 */
package com.velvono.data.changyan

import com.velvono.data.info.CommentInfo
import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.entity.ReplySendComment
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.UserCommentResp
import com.zyyoona7.extensions.h

internal class CommentAPIGetSendCommentsClosure(
    private val socialCallBack: OnSocialCallBack,
    private val page: Int
) : OnSocialCallBack() {
    override fun OnFail(msg: String) {
        socialCallBack.OnFail(msg)
    }

    override fun OnSucceed() {
        CySdk.INSTENCE!!.getUserComments(
            page, CommentAPI.PARM_PAGE_SIZE, object :
                CyanRequestListener<UserCommentResp> {
                override fun onRequestFailed(error: CyanException?) {
                    h.e("start getSendComments", LogConfig.config.tag())

                    socialCallBack.OnFail(error?.error_msg ?: "")
                }

                override fun onRequestSucceeded(comments: UserCommentResp?) {
                    // A null response sets the total to 0. The total is written before OnSucceed,
                    // so it is ready when the caller is notified.
                    socialCallBack.mCommentsTotalCount = comments?.total_number ?: 0
                    for (comment: ReplySendComment in comments?.comments
                        ?: ArrayList()) {
                        // topicKey is filled from key before initSend runs, and a null key becomes
                        // an empty string.
                        socialCallBack.mComments.add(CommentInfo().apply {
                            topicKey = key ?: ""
                        }.initSend(comment))
                    }
                    h.c(
                        "start getSendComments size = ${comments?.comments?.size}  total=${socialCallBack.mCommentsTotalCount}",
                        LogConfig.config.tag()
                    )
                    socialCallBack.OnSucceed()
                }
            })
    }
}
