/*
 * Hosts a WebView page whose back key first steps back through the page's own history and only
 * then falls through to ExitHelper. backPressCheck starts as NoBackHandler and is replaced in
 * onActivityCreated once the WebView in the inflated layout is found. After that, JsWebviewHelper
 * is attached to the WebView and told to load.
 */
package com.velvono.ui.fragment.webhost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.velvono.common.R
import com.velvono.data.Umeng
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.fragment.helper.ExitHelper
import com.velvono.util.JsWebviewHelper
import com.zyyoona7.extensions.h

class WebHostFragment : BaseFragment() {

    // 先赋值再定义函数体
    private var backPressCheck: () -> Boolean = NoBackHandler
    private val backHelper = ExitHelper()

    override fun onBackPressed(): Boolean {
        // A true result means the WebView went back one page, so the exit logic is skipped.
        if (backPressCheck()) return true
        backHelper.onBackPressed(_mActivity)
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        h("WebHostFragment onActivityCreated")
        // If view is null, none of this runs: backPressCheck keeps returning false and no page is
        // loaded.
        view?.run {
            (findViewById<View>(R.id.H0) as WebView).run webView@{
                backPressCheck = {
                    if (canGoBack()) {
                        goBack()
                        true
                    } else {
                        false
                    }
                }

                JsWebviewHelper().run {
                    // Umeng.value receives a key plus a JSON string holding a url for a bundled
                    // asset page and an empty js field.
                    attach(this@webView, Umeng.value("bangbangtang", "{\"url\":\"file:///android_asset/dist/index.html\",\"js\":\"\"}"))
                    load()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.l, null, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object NoBackHandler : () -> Boolean {
        override fun invoke(): Boolean {
            return false
        }
    }
}
