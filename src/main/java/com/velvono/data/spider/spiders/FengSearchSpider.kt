/*
 * Scrapes the site's video search results into video roles. search builds the query URL from the
 * URL-encoded keyword, a fixed c=5, a one-based page number and the sort suffix from
 * getSortParams. featchVideo then passes that URL, a row regex and three lambdas to
 * SpiderTools.loadMediaInfos. The first lambda fills each role from the match groups, the second
 * is a predicate over roles, and the third cleans the HTML.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.IVideoSpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.util.Http
import com.velvono.util.JsWebviewHelper
import com.velvono.util.TextUtil
import java.net.URLEncoder

/**
 * 凤凰视频搜索
 */
class FengSearchSpider : IVideoSpider {

    override fun supportHD(): Boolean {
        return false
    }

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // page is zero-based and p is one-based, so page 0 sends p=1.
        return featchVideo("http://so.v.ifeng.com/video?q=" + URLEncoder.encode(keyWord)
                + "&c=5" +
                "&p=" + (page + 1) +
                getSortParams(sort))
    }

    override fun playVideo(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit
                           , params: String,
                           quality: Int) {
    }

    fun featchVideo(targetApi: String): ArrayList<IRole> {
        val roles = SpiderTools.loadMediaInfos(targetApi,
                "<div class=\"s_r_list\">.*?src=\"(.*?)\".*?s_r_time\">(.*?)<.*?" +
                        "<h3><a href=\"(.*?)\" target=\"_blank\" title=\"(.*?)\".*?" +
                        "发布：(.*?)<",
                Http.HttpDefaults.searchConfig(),
                { role, groups ->
                    role.type = IRole.TYPE.VIDEO
                    role.parserType = SpiderTools.PARSER.FENG

                    // Groups are 1 the cover src, 2 the duration text, 3 the link, 4 the title and
                    // 5 the text after the publish label up to the next tag. A missing group
                    // becomes an empty string.
                    role.cover = groups[1]?.value ?: ""
                    // The SpiderMandi constant is appended after the raw duration text.
                    role.duration = (groups[2]?.value ?: "") + SpiderMandi.DURATION_FENG_PRE
                    role.coverBig = role.cover
                    // Rewrites the desktop link to the mobile page form, so video_42.shtml becomes
                    // dyn/m/video/42/index.shtml.
                    role.url = (groups[3]?.value ?: "")
                            .replace("v.ifeng.com/video_", "v.ifeng.com/dyn/m/video/")
                            .replace(".shtml", "/index.shtml")
                    role.name = groups[4]?.value ?: ""
                    role.time = groups[5]?.value ?: ""

                    // imgs and imgsSmall refer to the same one-element list holding the cover.
                    role.imgs = ArrayList<String>()
                    role.imgs.add(role.cover)
                    role.imgsSmall = role.imgs
                }, {
            // True for any role that is not IHtml. For an IHtml role it is true only while its url
            // lacks the rewritten dyn/m/video path.
            !(it is IHtml) || !it.url.contains("dyn/m/video")
        }, {
            TextUtil.cleanHtml(it)
        }, true)

        return roles

    }

    fun getSortParams(sortType: ParamsHelper.SORT_TYPE): String {
        // DEFAULT adds no parameter, while HOT and TIME append s=1 and s=0.
        return when (sortType) {
            ParamsHelper.SORT_TYPE.DEFAULT -> ""
            ParamsHelper.SORT_TYPE.HOT -> "&s=1"
            ParamsHelper.SORT_TYPE.TIME -> "&s=0"
        }
    }
}
