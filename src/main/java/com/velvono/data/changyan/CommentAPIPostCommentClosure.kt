/*
 * Posts a text comment with at most one attachment after a preceding step succeeds. Text of 200 or
 * more characters is rejected locally with the content_too_long string, and no request is sent.
 * Otherwise the text is encoded with LoginAPI.encodeContent and submitted to topicid, with
 * replayid as the reply target. Both success and failure are reported to the wrapped callback.
 */
package com.velvono.data.changyan

import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.http.response.SubmitResp
import com.zyyoona7.extensions.h

internal class CommentAPIPostCommentClosure(
    val callback: OnSocialCallBack,
    val value: String,
    val urls: ArrayList<String>,
    val topicid: Long,
    val replayid: Long
) :
    OnSocialCallBack() {
    override fun OnFail(msg: String) {
        callback.OnFail(msg)
    }

    override fun OnSucceed() {
        // The limit is checked on the raw text before encoding, so 199 characters pass and 200
        // fail.
        if (value.length >= 200)
            callback.OnFail(Res.str(R.string.content_too_long))
        else {


            // Only the first URL is sent as the attachment. An empty list gives an empty string.
            val attachUrl: String = if (urls?.isEmpty() == true) "" else urls[0]
            h.c(
                "postComment content=$value attachUrl=$attachUrl topicid=$topicid replyid=$replayid " +
                        "value=$value ${CommentAPI.formatAttachUrls(urls)}", LogConfig.config.tag()
            );

            // The content is encoded here, whereas CommentAPIPostJsonDataClosure sends its content
            // unencoded.
            CySdk.INSTENCE!!.submitComment(
                topicid,
                LoginAPI.encodeContent(value),
                replayid,
                attachUrl,
                42,
                0f,
                "metadata",
                object : CommentAPI.RequsetListener<SubmitResp>() {
                    override fun onFail(msg: String) {
                        h.c(
                            "postComment fail ${topicid} ${msg}",
                            LogConfig.config.tag()
                        )
                        callback.OnFail(msg)
                    }

                    override fun onRequestSucceeded(submitResp: SubmitResp?) {
                        h.c(
                            "postComment succeed ${topicid} ${value}",
                            LogConfig.config.tag()
                        )
                        callback.OnSucceed()
                    }
                })
        }
    }
}
