/*
 * Runs one keyword search against a JSON search endpoint and turns each usable entry into a
 * MediaInfo of video or article type, filling cover, duration, title, time and images. Video and
 * article links, covers and image links come from ToutiaoAuthorSpider helpers, and each item is
 * tagged for the TOUTIAO parser.
 */
package com.velvono.data.spider

import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.spiders.ToutiaoAuthorSpider
import com.velvono.util.JsonHelper
import java.net.URLEncoder

class ToutiaoSpider : ISpider {

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // 搜索模式
        //https://www.ixigua.com/search_content/?offset=20&format=json&cur_tab=1&keyword=%E6%AD%A6%E4%BE%A0&autoload=true&count=20

        val pageSize = 20
        // Pages are twenty entries wide: page 2 asks for offset 40.
        val offset = pageSize * page
        // The one-argument URLEncoder.encode uses the platform default charset.
        val url = "https://www.ixigua.com/search_content/?offset=" +
                "$offset&format=json&cur_tab=1&keyword=${URLEncoder.encode(keyWord)}&autoload=true&count=$pageSize"

        val results = ArrayList<IRole>()

        val datas = SpiderTools.loadMediaInfos(url, arrayListOf("data"))

        datas?.let { datas ->
            for (data in datas) {
                // Entries are skipped when they are not objects, when they carry cell_type, or
                // when they lack id.
                if (data !is JSONObject) continue

                val info = MediaInfo()
                if (data.containsKey("cell_type")) continue

                if (!data.containsKey("id")) continue
                var id = data.getString("id") ?: ""

                // fastjson's getBooleanValue gives false when has_video is missing, so such
                // entries become articles.
                val hasVideo = data.getBooleanValue("has_video")
                val url: String
                if (hasVideo) {
                    info.type = IRole.TYPE.VIDEO
                    url = ToutiaoAuthorSpider.formatVideoUrl(id)
                } else {
                    info.type = IRole.TYPE.ARTICLE
                    url = ToutiaoAuthorSpider.formatArticUrl(id)
                }
                info.url = url
                val cover = SpiderTools.optOneOf(data, "",
                        "large_image_url", "middle_image", "image_url")
                // cover and coverBig get the same converted image.
                info.cover = ToutiaoAuthorSpider.toLargeCover(cover)
                info.coverBig = ToutiaoAuthorSpider.toLargeCover(cover)

                // The marker is always appended, so an entry without a duration string gets just
                // the marker.
                info.duration = (data.getString("video_duration_str") ?: "") + SpiderMandi.DURATION_TOUTIAO_PRE
                info.name = data.getString("title") ?: ""
                info.time = data.getString("datetime") ?: ""

                // 图片
                val imgDatas = JsonHelper.getArray(data, "image_list")
                // Only object entries of image_list are used, each through its url field.
                imgDatas?.let {
                    for (imgData in imgDatas) {
                        if (imgData is JSONObject) {
                            val imgUrl = ToutiaoAuthorSpider.toLargeCover(JsonHelper.getString(imgData, "url"))
                            info.imgs.add(imgUrl)
                        }
                    }
                }

                info.parserType = SpiderTools.PARSER.TOUTIAO
                results.add(info)
            }
        }

        return results
    }
}
