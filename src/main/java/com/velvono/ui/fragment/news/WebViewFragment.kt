/*
 * Shows one web article as a row of a role list, drawn in a WebView. The fragment reads a
 * ParserInfo from its arguments and wraps it in a WebPageInfo. Unless the item already has HTML or
 * its page is loaded by URL, the page is downloaded on a background thread, cut between configured
 * begin and end markers, given text replacements and stored in the item's html. WebViewHolder then
 * either loads the URL directly or styles that stored HTML with the companion formatHtml, handing
 * the found image URLs to the WebView. The WEBVIEW holder is registered in onActivityCreated
 * before loadParserInfo triggers reloadData.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.alibaba.fastjson.JSONArray
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.view.LoadingView
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import com.zyyoona7.extensions.h
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WebViewFragment : RoleFragment<RoleView, WebViewPresenter>(), RoleView {



    companion object {

        //原始网页类型直接加载网址，其他类型要先获取文本内容再给webView
        fun isWebViewOrigin(parserType: SpiderTools.PARSER): Boolean {
            // Only these two parser types load the page URL directly; every other type gets its
            // HTML fetched and formatted first.
            return parserType == SpiderTools.PARSER.WEBVIEW_ORIGIN_AUTO_STOP_JS || parserType == SpiderTools.PARSER.WEBVIEW_ORIGIN
        }

        //要执行页面脚本的类型
        fun isJsParserType(parserType: SpiderTools.PARSER): Boolean = isWebViewOrigin(parserType)

        /**
         * Builds an onclick attribute that passes the image URL, between single quotes, to the
         * page's js_runner object.
         */
        fun imageClickAttr(url: String): String {
            return "onclick=\"javascript:window.js_runner.viewImage('$url')\""
        }


        /**
         * When present in an item URL, this marker turns off forced loading in
         * SpiderTools.loadInPCMode and is stripped before the request.
         */
        private const val NO_CACHE_FLAG = "@no_cache"

        /**
         * Wraps the body in a style block, runs four regex filters in a fixed order, reports image
         * URLs through imgsFound and returns the final string.
         */
        fun formatHtml(
            htmlToFormat: String, imgsFound: (imgs: ArrayList<String>) -> Unit
        ): String {

            // 18 * 0.9 is 16.2, truncated to 16 px for body and table text.
            val fontSize = (18 * 0.9).toInt()
            val style = """<style>h1{font-size:18px;} a{text-decoration:none;}a:link{color:${Res.colorHtml(
                R.color.c
            )}}h2{font-size:18px;}  h3{font-size:18px;} img{margin-bottom:5px;} table,table tr th, table tr td {font-size:${fontSize}px; text-align: center; border:1px solid ${Res.colorHtml(
                R.color.c
            )}; border-collapse: collapse; } body {font-size:${fontSize}px; color:${Res.colorHtml(R.color.f)}; background:${Res.colorHtml(
                R.color.k
            )}; line-height:160%;}</style><html>$htmlToFormat<html/>"""
            // Drops every anchor whose matched text contains a slash followed by a double quote,
            // link text included; other anchors stay unchanged. Matching is lazy, so each anchor
            // ends at its first closing tag.
            val linkFilter: (String) -> String = {
                val linkReg = "<a.*?>.*?</a>"
                it.replace(linkReg.toRegex(RegexOption.IGNORE_CASE)) { mr ->
                    val isTextOnly = mr.groups[0]?.value?.contains("/\"") ?: false
                    if (isTextOnly) "" else mr.groups[0]?.value ?: ""
                }
            }
            // Removes only opening script tags, leaving script bodies as text, and deletes every
            // case-sensitive "javascript" substring.
            val scriptFilter: (String) -> String = {
                val scriptReg = "<script.*?>"
                it.replace(scriptReg.toRegex(RegexOption.IGNORE_CASE)) { "" }
                    .replace("javascript", "")
            }
            // Runs after the script filter so the javascript: click handler it adds is not
            // stripped. Each img with a double-quoted src is rebuilt at full width with that
            // handler, and FCKeditor gifs are removed. imgsFound is called once with all kept URLs
            // in document order, possibly an empty list.
            val imgFilter: (String) -> String = {
                val foundList = ArrayList<String>()
                val imgReg = "<img.*?src=\"(.*?)\".*?>"
                val out = it.replace(imgReg.toRegex(RegexOption.IGNORE_CASE)) { mr ->
                    val imgUrl = mr.groups[1]?.value ?: ""
                    if (isFckGif(imgUrl)) {
                        ""
                    } else {
                        foundList.add(imgUrl)
                        val css =
                            "<img style=\"width: 100%;\" height=\"auto\" "
                        "$css src=\"$imgUrl\" ${imageClickAttr(imgUrl)}/>"
                    }
                }
                imgsFound(foundList)
                out
            }
            // Sets the first width value in each table opening tag to 100%, e.g. <table
            // width="600"> becomes <table width="100%">. Any other occurrence of the same value
            // inside the matched text is replaced too.
            val tableFilter: (String) -> String = {
                val reg = "<table.*?width=\"(.*?)\""
                //按宽度缩放
                it.replace(reg.toRegex(RegexOption.IGNORE_CASE)) { mr ->
                    val group0str = mr.groups[0]?.value ?: ""
                    val group1 = mr.groups[1]?.value ?: ""
                    group0str.replace(group1, "100%")
                }
            }
            // The filters run on the whole styled string, so the style block passes through them
            // as well.
            var formatedHtml = linkFilter(style)
            formatedHtml = scriptFilter(formatedHtml)
            formatedHtml = imgFilter(formatedHtml)
            formatedHtml = tableFilter(formatedHtml)
            h("out put $formatedHtml")

            return formatedHtml
        }

        /**
         * Both "FCKeditor" and ".gif" must appear in the URL.
         */
        fun isFckGif(url: String): Boolean {
            return url.contains("FCKeditor") && url.contains(".gif")
        }


        val ARG_TOPIC_KEY = "arg_topickey"
        /**
         * Packs the parser info and an optional topic key into the arguments that
         * onActivityCreated reads back.
         */
        fun newInstance(

            parserInfo: ParserInfo,
            topicKey: String = ""): WebViewFragment  {
            val bundle = Bundle()
            bundle.putSerializable(
                FavAbleFragment.getParserArgKey(),
                parserInfo
            )
            bundle.putString(ARG_TOPIC_KEY, topicKey)
            val fragment = WebViewFragment()
            fragment.arguments = bundle
            return fragment

        }
    }

    /**
     * One row item. needsParsing defaults to true and is set by loadParserInfo, and plainHtml
     * keeps the raw downloaded page.
     */
    class WebPageInfo : SimpleRoleInfo(), IHtml {
        override var type: IRole.TYPE = IRole.TYPE.WEBVIEW
        override var url: String = ""
        override var html: String = ""
        private var plainHtml: String = ""
        fun needsParsing(): Boolean = needsParsing
        fun setNeedsParsing(needs: Boolean) {
            needsParsing = needs
        }
        fun setPlainHtml( htm: String) {
            plainHtml = htm
        }

        override var parserType = SpiderTools.PARSER.TOUTIAO

        private var needsParsing = true
    }

    override val presenter: WebViewPresenter = WebViewPresenter()

    private var parserInfo = ParserInfo()
    override var enablePullRefresh = true
    /**
     * Holds the key name until onActivityCreated replaces it with the argument value or an empty
     * string.
     */
    private var topicKey = ARG_TOPIC_KEY

    /**
     * Registers the WEBVIEW row layout and holder, then loads the passed parser info into the
     * presenter. A non-blank topic key overrides the presenter's key and title and sets the share
     * text before initShareButton is called.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //注册ViewHolder
        roleFactory.registLayout(IRole.TYPE.WEBVIEW, R.layout.i0)
        roleFactory.registHolder(IRole.TYPE.WEBVIEW){
            WebViewHolder(it) as AbsViewHolder<IRole>
        }


        var parserInfo: ParserInfo? = null
        val args = arguments
        if (args != null) {
            parserInfo = args.getSerializable(FavAbleFragment.getParserArgKey()) as ParserInfo
            if (parserInfo != null) {
                this.parserInfo =parserInfo
                mPresenter.mTopicUrl = ""
                mPresenter.mTopicKey = parserInfo.topicKey
                mPresenter.mTopicTitle = parserInfo.topicName
                loadParserInfo(parserInfo)
            }

            topicKey = args.getString(ARG_TOPIC_KEY) ?: ""
            if (topicKey.isNotBlank()) {

                // Uses the parser info read above, so a topic key is expected to arrive together
                // with a parser info.
                val fragmentTitle = "${Res.str(R.string.l)} ${parserInfo!!.topicName}: "
                sendHelper.shareTitle = fragmentTitle
                sendHelper.shareContent = fragmentTitle

                mPresenter.mTopicUrl = ""
                mPresenter.mTopicKey = topicKey
                mPresenter.mTopicTitle = topicKey

            }
        }
        initShareButton()



    }

    override fun onDestroyView() {
        super.onDestroyView()


    }


    /**
     * Downloads and trims the page for a WebPageInfo, sets its html and returns it. It returns an
     * empty string and leaves html unchanged when the URL lacks "http" or the page contains the
     * non-blank image-only flag.
     */
    fun formatHtml(
        element: WebPageInfo
    ): String {
        if (!element.url.contains("http")) {
            return ""
        }
        // A URL carrying the no-cache marker is loaded with force false; all other URLs are loaded
        // with force true.
        val force = !element.url.contains(NO_CACHE_FLAG)
        val url = element.url.replace(NO_CACHE_FLAG,"")
        val document = SpiderTools.loadInPCMode(url, force, SpiderTools.readCharSet(parserInfo))
        element.setPlainHtml(document)
        val imgFilterStr = SpiderTools.readImgOnlyFlag(this.parserInfo)
        if (document.contains(imgFilterStr) && imgFilterStr.isNotBlank()) {
            return ""
        } else {
            val beginArr = JsonHelper.toJsonArray(SpiderTools.readBegin(parserInfo))

            var docCutted = document

            // The begin search keeps the latest position among the markers (max true). The end
            // search starts there and keeps the earliest end marker. Example: page
            // "xx<div>body</div>" with begin ["<div>"] excluded and end ["</div>"] excluded gives
            // start 2+5=7 and end 11, so the cut is "body". If either search fails, the whole page
            // is kept.
            findFlagIndex(document, beginArr, SpiderTools.includeBegin(parserInfo), 0, true).let { cutStart ->
                if (cutStart >= 0) {
                    val endArr = JsonHelper.toJsonArray(SpiderTools.readEnd(parserInfo))
                    // The include flag is inverted here. An index past the end marker keeps the
                    // marker inside the cut, so includeEnd true maps to include false.
                    findFlagIndex(document, endArr, !SpiderTools.includeEnd(parserInfo), cutStart, false).let {
                        if (it >= 0 && cutStart <= it) {
                            docCutted = document.substring(cutStart, it)
                        }
                    }
                }
            }

            val htmlFormat = TextUtil.toHtmlFormat(docCutted)
            // Replacement rules are a JSON object: keys are literal search strings and values are
            // their replacements, applied one after another to the formatted text.
            val replaceArr = JsonHelper.toJsonObject(SpiderTools.readReplace(parserInfo))
            var replaced = htmlFormat
            replaceArr.keys.forEach {
                replaced = replaced.replace(it, JsonHelper.readString(replaceArr, it))
            }


            // The item name is prepended as an h3 heading.
            val out = "<h3>${element.name}</h3>${replaced}"
            element.html = out

            return out
        }


    }

    /*
    * 找标记位置
     */
    fun findFlagIndex(html: String, array: JSONArray, include:Boolean, startIndx:Int, max:Boolean): Int {
        // Returns -1 when nothing is found, and a match at index 0 is never counted because of the
        // indx > 0 test. With max true the largest position wins; with max false the smallest
        // wins. include true returns the flag's start, false the index just past it. Later
        // comparisons use the stored value, which already includes the flag length when include is
        // false.
        var foundIndx = -1
        for (i in 0 until array.size) {
            val flag = array.getString(i)
            // indexOf runs with ignoreCase false, so flags must match case exactly.
            val indx = html.indexOf(flag, startIndx, false)
            val larger: Boolean = when(max){
                true -> indx > foundIndx
                false -> indx > 0 && foundIndx == -1 || indx < foundIndx
            }
            val bigger = indx > 0  && larger
            if (bigger){
                foundIndx = if (include) indx else indx + flag.length
            }
        }
        return foundIndx
    }

    /**
     * Existing parsed HTML and direct-URL types are added and shown at once. Otherwise parsing
     * runs off the main thread and reloadData follows on the UI thread. Video entries are added
     * without being fetched.
     */
    fun loadParserInfo(parserInfo: ParserInfo) {
        val info = WebPageInfo()
        info.name = parserInfo.topicName
        info.url = parserInfo.topicUrl
        info.imgs = parserInfo.imgs
        info.html = parserInfo.parsedHtml
        info.parserType = parserInfo.parserType
        info.setNeedsParsing(parserInfo.type != IRole.TYPE.VIDEO)
        if (info.html.isNotBlank()) {
            mPresenter.addRoleInfo(info)
            reloadData()
            return
        }
        if (isWebViewOrigin(info.parserType)) {
            mPresenter.addRoleInfo(info)
            reloadData()
            return
        }
        //需要解析时在后台加载网页内容
        doAsync {
            if (info.needsParsing()) {
                formatHtml(info)
            }
            mPresenter.addRoleInfo(info)
            uiThread {
                reloadData()
            }
        }
    }


    /**
     * Creates its WebView on the first bind only and reuses it on later binds until recycleWebView
     * clears it.
     */
    class WebViewHolder(view: View) : AbsViewHolder<WebPageInfo>(view) {

        var webView: WebViewRecycleAble? = null
            private set
        var containerView: View? = null
            private set
        override fun onLoadAvater(url: String, imageView: ImageView) {

        }

        override fun onLoadImgs(url: String, imageView: ImageView) {

        }



        override fun bind(element: WebPageInfo) {
            super.bind(element)
            // Runs only while webView is null, and the WebView is built from the application
            // context.
            webView ?: let {
                val appContext = itemView.context.applicationContext
                val wv = WebViewRecycleAble(appContext)
                webView = wv
                val loadingView = LoadingView.findLoadingView(itemView)
                loadingView?.showLoading()

                (itemView.findViewById<View>(R.id.S) as ViewGroup).addView(wv , 0)

                wv.mWebViewParserToJump.parserType = element.parserType

                // If the loading view is still showing, fades the cover container out over 100 ms,
                // marks it GONE when the fade ends, and hides the loading view.
                wv.setupWebView{

                    loadingView?.let {
                        if (it.visibility == View.VISIBLE) {
                            // Here it is the container view, so the fade runs on the container,
                            // not on the loading view.
                            containerView?.let {
                                val fadeOut = AlphaAnimation(1f, 0f).apply {
                                    duration = 100
                                    fillAfter = true
                                    fillBefore = false
                                    setAnimationListener(object : Animation.AnimationListener {
                                        override fun onAnimationStart(animation: Animation?) {}

                                        override fun onAnimationRepeat(animation: Animation?) {}

                                        override fun onAnimationEnd(animation: Animation?) {
                                            containerView?.visibility = View.GONE
                                        }

                                    })
                                }
                                it.startAnimation(fadeOut)
                            }
                            it.hideLoading()
                        }
                    }

                }

                wv.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                wv.mWebViewParserToJump.type = IRole.TYPE.ARTICLE

                wv.mCurrentWebViewInfo = element

                webView?.layoutParams?.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                containerView = itemView.findViewById<View>(R.id.J1) as View
                // The cover container is made one screen tall until the fade callback removes it.
                containerView?.layoutParams?.height  = Res.displayHeigh()
            }

            // Runs on every bind. Direct types load the URL; others render the stored html through
            // the companion formatHtml, and the found image list replaces mFoundImgs. A null base
            // URL is passed.
            if (isWebViewOrigin(element.parserType)) {
                webView?.loadUrl(element.url)
            } else {

                webView?.loadDataWithBaseURL(null, formatHtml(element.html) {
                    webView?.mFoundImgs?.clear()
                    webView?.mFoundImgs?.addAll(it)
                }, "text/html", "utf-8", null)

            }
        }

        /**
         * Destroys the WebView and clears the field so the next bind builds a new one.
         */
        fun recycleWebView(){
            WebViewRecycleAble.destroyWebView(webView)
            webView = null
        }
        /**
         * Releases the WebView before the base class cleanup runs.
         */
        override fun destory() {
            recycleWebView()
            super.destory()
        }
    }
}
