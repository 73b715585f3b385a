package app.bilibili

import ads3.logSplash
import app.text.DelimitedTextExtractor
import com.lanmetec.ui.componets.webview.JSWebView
import spider.HtmlGetter

internal object ResourceLoadHandler {

    fun loadVideoFromResource(view: JSWebView, resourceUrl: String) {
        logSplash("onLoadResource outter ${resourceUrl}")

        // Pull the numeric video id out of a loaded resource url and open its page
        DelimitedTextExtractor().extractBetween(
            resourceUrl,
            ",%22item_id%22:", ",%22avid%", false
        )?.takeIf(HtmlGetter()::isNumeric)?.let { vid ->
            logSplash("onLoadResource vid= $vid")
            // Reached only when the text between the two encoded markers is all numeric. A missing
            // or non-numeric match leaves the current page loaded.
            view.loadUrl("https://m.bilibili.com/video/av$vid")
        }
    }



}
