package com.velvono.ui.fragment.publish

import com.velvono.data.info.PublishItemInfo
import com.velvono.ui.fragment.tab_topic.TopicPresenter

/** The posts of a publish topic (config/app_publish.json's topic_key), newest first. */
class PublishListPresenter : TopicPresenter() {
    var gameInfoKey = ""

    var publishKey = ""
        set(value) {
            field = value
            val info = PublishItemInfo.newInstance(value)
            mTopicKey = info.topicKey
            mTopicTitle = info.topicTitle
        }
}
