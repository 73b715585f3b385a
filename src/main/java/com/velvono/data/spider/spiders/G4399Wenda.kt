/*
 * Turns the anchors of a question category list into button roles that span 3. keyWord is the page
 * path itself, and page and sort are never read, so every page number fetches the same list. The
 * htmlformat lambda first cuts the HTML down to the part between the level list opening and the
 * load-more block, and uses an empty string when substringBetween returns null.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.Http
import com.velvono.util.TextUtil

class G4399Wenda : ISpider {

    /**
     * @param keyWord 是path
     */
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        val medias = SpiderTools.loadMediaInfos(keyWord,
                "<a href=\"(.*?)\">(.*?)<",
                Http.HttpDefaults.wendaConfig(),
                { media, groups ->
                    media.type = IRole.TYPE.BUTTON
                    media.layoutSpanSize = 3
                    media.parserType = mParseType
                    // Group 1 is the anchor href and group 2 its text up to the next tag.
                    media.url = groups[1]?.value ?: ""
                    media.name = groups[2]?.value ?: ""

                    formatRole(media)
                },
                htmlformat = { html ->
                    TextUtil.TextFormatter.substringBetween(html,
                            "<ul class=\"level cf\"  rel=\"asc\">",
                            " <div class=\"loadmore\">", true) ?: ""
                })

        return medias
    }
}
