/*
 * Scrapes one page of a guide list into article roles. The caller passes the list page address as
 * keyWord and search derives the paged address from it. Each regex match supplies the link, cover
 * and title, and formatRole then fixes the cover scheme.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.Http

/**
 * 攻略列表
 * @param keyWord 是列表页的网址, 第 n 页为 网址_n.html
 */
class G4399Doc : ISpider {
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // Page 0 is the bare address. Later pages append _n.html with n one-based, so page 2
        // requests keyWord_3.html.
        val url = if (page == 0) keyWord else keyWord + "_" + (page + 1) + ".html"
        return SpiderTools.loadMediaInfos(url,
                "<a class=\"m-pic\" href=\"([^\"]+)\"[^=]+=[^=]+=[^=]+=\"([^\"]+)\"[^=]+=[^=]+=\"([^\"]+)\"",
                Http.HttpDefaults.wendaConfig(),
                { media, groups ->
                    media.type = IRole.TYPE.ARTICLE
                    media.parserType = mParseType
                    media.url = groups[1]?.value ?: ""
                    media.cover = groups[2]?.value ?: ""
                    media.name = groups[3]?.value ?: ""

                    formatRole(media)
                })
    }
}
