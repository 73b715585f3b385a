/*
 * After a prior step succeeds, requests comment counts for a list of topics identified by their
 * comment_id and merges the counts into those CommentInfo objects. Every entry is tagged TOPIC
 * before the request. Only entries that have a count in the response are appended to
 * callback.mComments, in list order. Failures from the earlier step or from the request go to the
 * wrapped callback.
 */
package com.velvono.data.changyan

import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.TopicsCountResp
import com.sohu.cyan.android.sdk.entity.TopicCount
import com.zyyoona7.extensions.h

internal class CommentAPILoadTopicsClosure(
     private val topicInfos: java.util.ArrayList<CommentInfo>,
     private val callback: OnSocialCallBack
) : OnSocialCallBack() {
    override fun OnFail(msg: String) {
        callback.OnFail(msg)
    }

    override fun OnSucceed() {
        // Holds the topic ids as Long values, one per entry of topicInfos.
        val topicIDsString = ArrayList<Long>()
        topicInfos.forEach {
            it.type = IRole.TYPE.TOPIC
            topicIDsString.add(it.comment_id)
        }
        // Only topic ids are supplied, and both other lookup arguments are null.
        val sourceIds = null
        val topicUrls = null
        CySdk.INSTENCE!!.getCommentCount(
            sourceIds,
            topicUrls,
            topicIDsString,
            object :
                CyanRequestListener<TopicsCountResp> {
                override fun onRequestFailed(error: CyanException?) {
                    callback.OnFail(error?.error_msg ?: "")
                }

                override fun onRequestSucceeded(topics: TopicsCountResp?) {
                    topicInfos.forEach {
                        val topicCount: TopicCount? =
                            topics?.result?.get(it.comment_id.toString())
                        if (topicCount != null) {
                            // The sum becomes replyCount and likes becomes praiseCount, both
                            // stored as strings.
                            it.replyCount = topicCount.sum.toString()
                            it.praiseCount = topicCount.likes.toString()
                            h.d(
                                "sid=" + topicCount.sid + " sum=" + topicCount.sum
                                        + " comments=" + topicCount.comments + " shares=" + topicCount.shares + " likes=" + topicCount.likes
                                        + " parts=" + topicCount.parts
                            );
                            callback.mComments.add(it)
                        }
                    }
                    // OnSucceed runs even when no topic matched and nothing was added.
                    callback?.OnSucceed()
                }
            })


    }
}
