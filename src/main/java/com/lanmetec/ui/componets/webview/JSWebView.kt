package com.lanmetec.ui.componets.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A JavaScript-enabled WebView that reports progress, loaded resources, finished pages and url overrides to its host.
 */
class JSWebView(context: Context) : WebView(context) {
    private var onProgressChange: (Int) -> Unit = {}
    private var onLoadResource: (String) -> Unit = {}
    private var onPageFinish: (String) -> Unit = {}
    private var shouldOverrideUrlLoading: (String) -> Boolean = { false }

    @SuppressLint("SetJavaScriptEnabled")
    fun initialize() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) = onProgressChange(newProgress)
        }
        webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) = onLoadResource(url)
            override fun onPageFinished(view: WebView, url: String) = onPageFinish(url)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                shouldOverrideUrlLoading(request.url.toString())
        }
    }

    fun setOnProgressChange(listener: (Int) -> Unit) { onProgressChange = listener }

    fun setOnLoadResource(listener: (String) -> Unit) { onLoadResource = listener }

    fun setOnPageFinish(listener: (String) -> Unit) { onPageFinish = listener }

    fun setShouldOverrideUrlLoading(listener: (String) -> Boolean) { shouldOverrideUrlLoading = listener }

    fun evaluateJs(script: String) = evaluateJavascript(script, null)

    /** The headers the page is requested with; the player sends the same ones for the stream. */
    fun requestHeaders(): HashMap<String, String> = hashMapOf("User-Agent" to settings.userAgentString)

    /** Stops the page once it has given what was looked for. */
    fun release() {
        setOnLoadResource {}
        stopLoading()
        loadUrl("about:blank")
    }
}
