/*
 * Hosts a feedback web page in a WebView. onCreateView inflates the layout with no parent. Once
 * the activity exists, a product id from Umeng builds a JSON payload holding the page URL, which
 * JsWebviewHelper loads into the WebView.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.velvono.common.R
import com.velvono.data.Umeng
import com.velvono.ui.base.BaseFragment
import com.velvono.util.JsWebviewHelper

open class FeedbackFragment : BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Returns early when the view is already gone, so the WebView lookup never runs on a null
        // view.
        val view = view ?: return
        (view.findViewById<View>(R.id.H0) as WebView).also {
            // 反馈页的产品id优先取在线配置
            val id = Umeng.value("feedback_id", "FEEDBACK_PRODUCT_ID")
            // The same helper receives load with the WebView and a JSON string whose url field
            // ends with the id, and only then inject.
            JsWebviewHelper().apply {
                load(it, "{\"url\":\"https://support.qq.com/product/$id\"}")
                inject()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater.inflate(R.layout.l, null, false))
    }
}
