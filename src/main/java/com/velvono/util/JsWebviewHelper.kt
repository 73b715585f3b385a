package com.velvono.util

import android.webkit.WebSettings
import android.webkit.WebView

/** Runs a page's scripts in a WebView. */
class JsWebviewHelper {
    companion object {
        /** Scripts and the page's storage on; the cache only when [cacheEnabled]. */
        fun configureWebView(webView: WebView, cacheEnabled: Boolean) {
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.cacheMode = if (cacheEnabled) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
        }
    }
}
