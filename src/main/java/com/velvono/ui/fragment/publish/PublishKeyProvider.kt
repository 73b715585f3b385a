package com.velvono.ui.fragment.publish

import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.PublishItemInfo

/** The publish topics a game's detail shows as post tabs: the keys of config/app_publish.json, as PublishConfig reads them. */
object PublishKeyProvider {
    fun getPublishKeys(gameInfo: BaseGameInfo): List<String> = PublishItemInfo.mReader.value().keys.toList()
}
