package com.velvono.ark.fragment

import com.velvono.data.info.PublishItemInfo

/** The vote list's publish key: the first topic of config/app_publish.json. */
object PublishConfig {
    fun listType(): String = PublishItemInfo.mReader.value().keys.first()
}
