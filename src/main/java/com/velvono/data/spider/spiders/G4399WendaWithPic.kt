/*
 * Reads a single question page and maps each picture link into the site's news section to a rect
 * article role that spans 3.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.Http

class G4399WendaWithPic : ISpider {
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // Only one page exists here, so any page above 0 returns an empty list without a request.
        if (page > 0) return ArrayList()

        // Only anchors whose href starts with the news host prefix match. The groups give the
        // link, the image src and the following text, which becomes the title.
        val medias = SpiderTools.loadMediaInfos(keyWord,
                "><a href=\"(http://news.4399.com/.*?)\".*?src=\"(.*?)\".*?>(.*?)<",
                Http.HttpDefaults.wendaConfig(),
                { media, groups ->
                    media.type = IRole.TYPE.ARTICLE_RECT
                    media.parserType = mParseType
                    media.layoutSpanSize = 3
                    media.url = groups[1]?.value ?: ""
                    media.cover = groups[2]?.value ?: ""
                    media.name = groups[3]?.value ?: ""

                    formatRole(media)
                })
        return medias
    }
}
