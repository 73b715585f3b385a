/*
 * Fetches one page of replies to a single comment once a topic id is known. An instance is passed
 * where a (Long, String) callback is expected, and the caller invokes it with either a topic id or
 * 0 plus an error text. On success, each reply is wrapped as a CommentInfo tagged REPLY and
 * appended to the shared socialCallBack.mComments before OnSucceed fires, so the caller reads the
 * results from that list.
 */
package com.velvono.data.changyan

import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.entity.Comment
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp
import com.zyyoona7.extensions.h

internal class CommentAPIGetReplyClosure(
    private val socialCallBack: OnSocialCallBack,
    private val commentID: Long, private val page: Int, private val key: String
) : (Long, String) -> Unit {
    override fun invoke(topicId: Long, error: String) {
        // A topic id of 0 means the lookup failed, so its error text is passed on and no request
        // is made.
        if (topicId == 0L) {
            socialCallBack.OnFail(error)
            return
        }
        CySdk.INSTENCE!!.commentReplies(
            topicId,
            commentID,
            CommentAPI.PARM_PAGE_SIZE,
            page,
            CommentAPI.PARM_STYLE,
            object :
                CyanRequestListener<CommentReplyResp> {
                override fun onRequestFailed(error: CyanException?) {
                    h.e("getReplys fail ${key} ${page} ", LogConfig.config.tag())

                    // A null exception is reported as an empty message.
                    socialCallBack.OnFail(error?.error_msg ?: "")
                }

                override fun onRequestSucceeded(replys: CommentReplyResp?) {
                    h.c(
                        "getReplys succeed key=${key} comment id $commentID page=${page} result=${replys?.comments?.size}",
                        LogConfig.config.tag()
                    )

                    // A null response or null list counts as zero replies, and OnSucceed still
                    // runs. Replies are appended, so entries already in mComments stay in place.
                    for (comment: Comment in replys?.comments ?: ArrayList()) {
                        socialCallBack.mComments.add(CommentInfo().init(comment).also {
                            it.type = IRole.TYPE.REPLY
                        })
                    }

                    socialCallBack.OnSucceed()

                }
            })
    }
}
