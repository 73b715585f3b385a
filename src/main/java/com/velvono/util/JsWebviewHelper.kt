package com.velvono.util

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSONObject
import com.velvono.ui.fragment.navigation.FragmentLauncher

/**
 * Runs a page's scripts in a WebView: loads and scripts asked (from any thread) run on the main thread at [release];
 * each resource the page loads that [urlfilter] takes is handed to [onCaptureListener].
 */
class JsWebviewHelper {
    interface OnCaptureListener {
        fun onCapture(content: String)
    }

    var webView: WebView? = null
        private set
    var urlfilter: (String) -> Boolean = { false }
    var onCaptureListener: OnCaptureListener? = null
    var onPageFinish: () -> Unit = {}
    private var enabled = true
    private var cacheEnabled = true
    private val pending = ArrayList<(WebView) -> Unit>()

    /** Shown ([enabled]) or hidden until [showPlayer]. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        webView?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    fun attach(container: ViewGroup) {
        val wv = WebView(container.context.applicationContext)
        configureWebView(wv, cacheEnabled)
        wv.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                view?.settings?.cacheMode = if (cacheEnabled) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                if (url != null && urlfilter(url)) onCaptureListener?.onCapture(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onPageFinish()
            }
        }
        container.addView(wv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView = wv
        setEnabled(enabled)
    }

    private var config: JSONObject? = null

    /** Works in the page's own [view]; [config] is json {url, js}: [load] opens the url, the js runs when the page finishes. */
    fun attach(view: WebView, config: String) {
        configureWebView(view, cacheEnabled)
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                inject()
            }
        }
        this.config = JsonHelper.parseObject(config)
        webView = view
    }

    fun load() {
        webView?.loadUrl(JsonHelper.optString(config, "url"))
    }

    fun load(view: WebView, config: String) {
        attach(view, config)
        load()
    }

    /** Runs the config's js in the page. */
    fun inject() {
        runJs(JsonHelper.optString(config, "js"))
        release()
    }

    /** The text at [url] (fetched off the main thread), handed to [done] on the main thread. */
    fun loadContent(url: String, done: (String) -> Unit) {
        Thread { val text = Http.HttpDefaults.load(url, false); FragmentLauncher.runOnUiThread { done(text) } }.start()
    }

    fun loadUrl(url: String) = synchronized(pending) { pending.add { it.loadUrl(url) } }

    fun runJs(js: String) {
        if (js.isNotBlank()) loadUrl(toJsUrl(js))
    }

    /** Runs what was asked, on the main thread. */
    fun release() = FragmentLauncher.runOnUiThread {
        val todo = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        webView?.let { wv -> todo.forEach { it(wv) } }
    }

    fun showPlayer() {
        webView?.visibility = View.VISIBLE
    }

    fun destroy() {
        webView?.let { (it.parent as? ViewGroup)?.removeView(it); it.destroy() }
        webView = null
    }

    companion object {
        fun toJsUrl(js: String) = "javascript:$js"

        /** Scripts and the page's storage on; the cache only when [cacheEnabled]. */
        fun configureWebView(webView: WebView, cacheEnabled: Boolean) {
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.cacheMode = if (cacheEnabled) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
        }
    }
}
