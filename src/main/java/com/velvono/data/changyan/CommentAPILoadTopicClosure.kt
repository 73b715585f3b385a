/*
 * Listens for a topic-load response and copies it into the shared callback. The topic id goes into
 * mTopic, hot comments into mHotComments and the remaining comments into mComments. OnSucceed
 * fires only after all three are filled, and failures are forwarded as OnFail with their message.
 */
package com.velvono.data.changyan

import com.velvono.data.info.CommentInfo
import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.entity.Comment
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp
import com.zyyoona7.extensions.h

 class CommentAPILoadTopicClosure(
    private var callback: OnSocialCallBack,
    private val key: String,
    private val title: String,
    private val url: String
) : CommentAPI.RequsetListener<TopicLoadResp>() {
    override fun onFail(msg: String) {
        callback.OnFail(msg)
        h.c("loadTopic onfail msg=${msg}", LogConfig.config.tag())
    }

    override fun onRequestSucceeded(topicInfo: TopicLoadResp?) {
        h.c(
            ("loadTopic key=${key} title=${title} url=${url}"),
            LogConfig.config.tag()
        )
       with(callback){
           // A null response sets the id to 0, and OnSucceed is still called afterwards.
           mTopic.id = topicInfo?.topic_id ?: 0L
           for (comment: Comment in topicInfo?.hots ?: ArrayList()) {
               mHotComments.add(CommentInfo().init(comment))
           }
           for (comment: Comment in topicInfo?.comments ?: ArrayList()) {
               mComments.add(CommentInfo().init(comment))
           }
            callback.OnSucceed()
        }
    }
}
