/*
 * Lists a Youku user's videos page by page and hands playback to Youku.playVideo, ignoring the
 * quality setting.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.IVideoSpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.util.JsWebviewHelper
import com.velvono.util.LogConfig
import com.zyyoona7.extensions.g

class YoukuAuthor : IVideoSpider {

    override fun supportHD(): Boolean {
        return false
    }

    override fun playVideo(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit, params: String, quality: Int) {
        Youku.playVideo(jsWebviewHelper, loaded, params)
    }

    /**
     * Here the search term is a user id, which replaces [user_id] in API_USER_VIDEO. Each request
     * asks for 10 items on page page + 1, with the sort suffix appended.
     */
    override fun search(page: Int, userid: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        val url = API_USER_VIDEO.replace("[user_id]", userid) + "&count=10&page=${page + 1}${getSortParams(sort)}"
        "youku:$url ".g(LogConfig.config.tag())
        return featchVideo(url)
    }

}
