/*
 * Turns the outcome of a topic load into the (topic id, error) pair that done expects, with 0
 * standing for failure. On success, the id from mTopic is also stored under "topic_" plus key,
 * after done has returned.
 */
package com.velvono.data.changyan

import com.velvono.util.KeyValueCache
import com.velvono.util.LogConfig
import com.zyyoona7.extensions.h

class CommentAPIGetTopicIDClosure(
    private val title: String, private val url: String,
    private val done: (Long, String) -> Unit, private val key: String
) : OnSocialCallBack() {
    override fun OnFail(msg: String) {
        h.e("loadTopic fail ${msg}", LogConfig.config.tag())
        done(0, msg)
    }

    override fun OnSucceed() {
        h.c(
            "loadTopic succeed ${mTopic.id}  title=${title} url=${url}",
            LogConfig.config.tag()
        )
        done(mTopic.id, "")
        KeyValueCache("topic_" + key).put(mTopic.id)
    }
}
