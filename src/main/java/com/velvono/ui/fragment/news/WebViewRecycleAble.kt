/*
 * A WebView that keeps link taps inside the app: it never navigates itself, and instead opens each
 * tapped link as a new FavAbleFragment. A JavaScript bridge named js_runner lets page scripts open
 * a full-screen gallery of mFoundImgs. Callers set mWebViewParserToJump and mCurrentWebViewInfo,
 * then call setupWebView once. The parser type read there decides whether the JS helper is
 * applied, and the clients read both fields again on every callback. JavaScript can be switched
 * off late in a load and is switched back on at the next page start, and destroyWebView tears the
 * view down.
 */
package com.velvono.ui.fragment.news

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvono.data.info.ParserInfo
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.picture.PicturesFragment
import com.velvono.util.JsWebviewHelper
import com.zyyoona7.extensions.h

class WebViewRecycleAble(context: Context) : WebView(context) {

    var mCurrentWebViewInfo: WebViewFragment.WebPageInfo? = null
    /**
     * Read once by setupWebView to pick the JS setup, then again on every progress, page-start and
     * navigation callback; its parserType and type are copied into the ParserInfo built for each
     * tapped link.
     */
    var mWebViewParserToJump: ParserInfo = ParserInfo()

    //所有图片 用来全图浏览的
    var mFoundImgs: ArrayList<String> = ArrayList()

    fun setupWebView(onPageFinish: () -> Unit) {
        isFocusable = false


        addJavascriptInterface(JsBridge(), "js_runner")


        settings!!.javaScriptEnabled = true
        if (WebViewFragment.isJsParserType(mWebViewParserToJump.parserType)) {
            JsWebviewHelper.configureWebView(this, false)
        }


        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                h("$newProgress progress ddd")
                // For WEBVIEW_ORIGIN_AUTO_STOP_JS pages, scripts are turned off once loading
                // reaches 95%; onPageStarted turns them back on for JS parser types.
                if (newProgress >= 95) {
                    FragmentLauncher.runOnUiThread {
                        if (mWebViewParserToJump.parserType == SpiderTools.PARSER.WEBVIEW_ORIGIN_AUTO_STOP_JS) {
                            settings!!.javaScriptEnabled = false
                        }
                    }
                }
            }
        }


        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                //forbid
                val pageInfo = mCurrentWebViewInfo
                val originalUrl = pageInfo?.url ?: ""
                val log: String
                // Returning true below means the WebView loads no URL itself. A link equal to the
                // current page's url (an empty string when mCurrentWebViewInfo is null) is only
                // logged, and any other link opens in a new fragment.
                if ((url ?: "") == originalUrl) {
                    log = "forbid WebVewRecycleAble shouldOverrideUrlLoading\n${url}\n" +
                            "${mWebViewParserToJump.topicUrl}"
                } else {
                    // The new parser inherits parserType and type but points topicUrl at the
                    // tapped link; a URL containing .4399. is switched to MOBA1634399 whatever the
                    // current type.
                    val p = ParserInfo().apply { parserType = mWebViewParserToJump.parserType; type = mWebViewParserToJump.type }
                    p.topicUrl = url ?: ""
                    if (url != null && url.contains(".4399.")) {
                        //强制设置Parser
                        p.parserType = SpiderTools.PARSER.MOBA1634399
                    }

                    FragmentLauncher.show(
                        FavAbleFragment.newInstance(
                            p
                        )
                    )
                    log = "forbid fail WebVewRecycleAble shouldOverrideUrlLoading \n${url}\n${originalUrl}"
                }
                h(log)
                return true
            }


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                if (WebViewFragment.isJsParserType(mWebViewParserToJump.parserType)) {
                    settings!!.javaScriptEnabled = true//重新打开js
                }
            }


            override fun onPageFinished(view: WebView?, url: String?) {

                super.onPageFinished(view, url)

                // The onPageFinish callback runs 500 ms after each page reports finished, not at
                // once.
                FragmentLauncher.postDelayed(500) {
                    onPageFinish()
                }


            }
        }


    }

    companion object {

        fun destroyWebView(webView: WebView?) {
            if (null != webView) {
                webView.removeAllViews()
                // The WebView is removed from its parent before destroy(), because a WebView still
                // in the view hierarchy must not be destroyed.
                val parent = webView.parent as ViewGroup
                parent.removeView(webView)
                webView.tag = null
                webView.clearHistory()
                webView.destroy()
            }
        }
    }

    inner class JsBridge {

        /**
         * 全图预览
         */
        @JavascriptInterface
        fun viewImage(imgUrl: String) {
            // Bridge methods are called on a WebView background thread, so showing the fragment is
            // posted to the UI thread; create makes the tapped URL the gallery's starting page.
            FragmentLauncher.runOnUiThread {
                FragmentLauncher.show(
                    PicturesFragment.create(mFoundImgs, imgUrl)
                )
            }
        }

    }
}
