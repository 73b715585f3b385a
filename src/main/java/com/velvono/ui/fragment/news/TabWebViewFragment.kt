/*
 * Creates a pager of web pages from two parallel string lists in the arguments, titles and URLs.
 * fragmentFactory, set in onCreate, takes the title and URL at the requested index and wraps them
 * in a ParserInfo for a WebViewFragment. parserType is read when each page is built, so changing
 * it before pages are created applies to them.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import com.velvono.data.GlobeSetting
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.view.CoordinatorTabLayout

open class TabWebViewFragment: ViewPagerFragment() {

    var parserType = SpiderTools.PARSER.WEBVIEW_ORIGIN
    override val mainToolbarInit: (CoordinatorTabLayout) -> Unit = backAbleToolbarInit

    companion object {
        val ArgUrlsKey = "arg_urls"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragmentFactory = {
            index ->
            val title = arguments!!.getStringArrayList(ViewPagerFragment.TITLES_KEY)!![index]

            val url = arguments!!.getStringArrayList(ArgUrlsKey)!![index]
            WebViewFragment.newInstance(
                ParserInfo().apply {
                    type = IRole.TYPE.ARTICLE
                    parserType = this@TabWebViewFragment.parserType
                    topicUrl = url
                    // Key and name are the game search key and the tab title joined by an
                    // underscore, e.g. key K and title T give K_T.
                    topicKey = GlobeSetting.gameSearchKey + "_" + title
                    topicName = GlobeSetting.gameSearchKey + "_" + title
                }
            ) // WebViewFragment has no autoLoad (it loads its page when created): .apply { autoLoad = false }
        }
    }

}
