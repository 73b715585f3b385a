/*
 * Runs a news-type search on the site and maps each result anchor to an article role. It uses the
 * same three-group regex and formatRole step as the guide list, but with the search HTTP config.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.Http

/**
 * 搜索
 */
class G4399Search : ISpider {
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // page is zero-based and p is one-based, so page 0 requests p=1. keyWord is appended
        // without encoding.
        val medias = SpiderTools.loadMediaInfos("http://www.4399.cn/search.html?type=news&w=" + keyWord + "&p=" + (page + 1),
                "<a class=\"m-pic\" href=\"([^\"]+)\"[^=]+=[^=]+=[^=]+=\"([^\"]+)\"[^=]+=[^=]+=\"([^\"]+)\"",
                Http.HttpDefaults.searchConfig(),
                { media, groups ->
                    media.type = IRole.TYPE.ARTICLE
                    media.parserType = mParseType
                    media.url = groups[1]?.value ?: ""
                    media.cover = groups[2]?.value ?: ""
                    media.name = groups[3]?.value ?: ""

                    // Each role also gets an image list holding only its cover, and imgs and
                    // imgsSmall share that one list.
                    media.imgs = ArrayList<String>()
                    media.imgs.add(media.cover)
                    media.imgsSmall = media.imgs

                    formatRole(media)
                })
        return medias
    }
}
