/*
 * Steers the feedback WebView: it mirrors whether history allows going back, relabels a tab when
 * isNewPostUrl matches a loaded resource, runs a click script after the product embed page loads,
 * and routes links. Both shouldOverrideUrlLoading overloads reach the string one. It tests, in
 * order, blank URLs, then isNewPostUrl or isProfileUrl links while no nickname is set (opens the
 * dialog), then post URLs captured into postUrlState, then non-http schemes opened in another app.
 * Several references are dereferenced with !! at callback time, so they must be filled before
 * loading.
 */
package app.feedback.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ads.runThenFreezeCounted
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference

// 反馈 WebViewClient
class FeedbackWebViewClient internal constructor(
    private val webViewRef: AtomicReference<WebView?>,
    private val canGoBackRef: AtomicReference<MutableState<Boolean>?>,
    private val webViewHolder: AtomicReference<WebView?>,
    private val showDialogRef: AtomicReference<MutableState<Boolean>?>,
    private val activityRef: AtomicReference<Activity?>,
    private val postUrlState: MutableState<String>?
) : WebViewClient() {
    override fun onLoadResource(view: WebView?, url: String?) {
        logger().log({ "onLoadResource canGoBack=" + (view != null && view.canGoBack()) + " " + url })
        // Resources from this subscribe channel skip both the back-state update and the relabel.
        if (url?.contains("channel=wx_subscribe_one_time_txc") == true) {
            return
        }
        // Refreshed on each resource load; a null view counts as unable to go back.
        canGoBackRef.get()!!.value = view != null && view.canGoBack()

        if (isNewPostUrl(url)) {
            logger()
                .log({ "change button text" })
            // The script runs through webViewHolder, not view; while it holds null, the relabel is
            // skipped.
            webViewHolder.get()?.evaluateJavascript(
                "javascript:document.getElementsByClassName(\"i-want-tab__item\")[0].innerHTML = \"分享\"",
                null
            )
        }
        super.onLoadResource(view, url)
    }
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        logger().log({ "onPageFinished $url " })
        // This is an exact match only, so the same page with a query string or fragment does not
        // run the script.
        if (url == "https://support.qq.com/embed/phone/${FeedbackConfig.productName}") {
            runThenFreezeCounted("on_feedback_page_finished", 5) { _ ->
                logger().log({ "onPageFinished exec js ：$url 发言后，默认改成最新" })
                webViewRef.get()!!.evaluateJavascript(
                    "javascript:document.getElementsByClassName(\"label_list__item\")[1].click()",
                    ::onScriptResult
                )
            }
        }
    }
    private fun onScriptResult(data: String?) {
        // 脚本执行的结果
    }
    /**
     * Any URL containing "post" is stored and reported as handled, so the WebView does not load
     * it. For example, ".../post/12" returns true, while without postUrlState every URL returns
     * false.
     */
    fun handlePostUrl(url: String): Boolean {
        if (postUrlState != null) {
            if (url.contains("post")) {
                postUrlState.value = url
                return true
            }
        }
        return false
    }
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Null or blank URLs are consumed, so nothing loads.
        if (url.isNullOrBlank()) {
            return true
        }
        // 昵称为空时拦截链接并显示对话框
        if (FeedbackConfig.isNicknameEmpty() && (isNewPostUrl(url) || isProfileUrl(url))) {
            showDialogRef.get()!!.value = true
            return true
        }

        if (handlePostUrl(url))
            return true

        logger().log({ "shouldOverrideUrlLoading1 $url" })
        // 非网页的其它链接，比如 URI Schema
        if (!url.startsWith("http")) {
            // 调起其他应用
            logger().log({ "FeedbackScreen onLoadResource new intent" })
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Unresolvable schemes are still consumed; they just open nothing.
            if (intent.resolveActivity(activityRef.get()!!.packageManager) != null) {
                activityRef.get()?.startActivity(intent)
            }
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        logger().log({ "shouldOverrideUrlLoading2 ${request?.url} toString=${request?.url?.toString()}" })
        // If the string overload declines, the request-based default decides.
        return shouldOverrideUrlLoading(view, request?.url?.toString()) ||
                super.shouldOverrideUrlLoading(view, request)
    }
}
