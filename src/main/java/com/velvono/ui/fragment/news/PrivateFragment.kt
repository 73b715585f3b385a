/*
 * Shows privacy text from an HTML asset and records the user's consent. The agree button marks the
 * agreement in GlobeSetting, runs the init callback with the view's context, pops this fragment
 * and restarts the app. The callback lives in the companion object, so setInitCallback replaces it
 * for every instance. It only takes effect if called before the user agrees.
 */
package com.velvono.ui.fragment.news

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.ui.RebootActivity
import com.velvono.ui.base.BaseFragment

class PrivateFragment : BaseFragment() {

    companion object {
        /**
         * Defaults to initializing Umeng with the given context.
         */
        private var initCallback: (Context)->Unit = {
            Umeng.init(it)
        }

        fun getInitCallback() = initCallback

        fun setInitCallback(newCallback: (Context)->Unit) {
            initCallback = newCallback
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.p, null, false)
    }

    override fun isAgreementRequired(): Boolean = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<TextView>(R.id.T)!!.also {
            // Every APPNAME in the asset text is replaced with the app name string before the HTML
            // is parsed. The !! calls throw if the view or text view is missing.
            it.text = Html.fromHtml(GlobeSetting.readAssets("config/doc_private.html")
                    .replace("APPNAME", Res.str(R.string.a)))
        }
        view?.also { v ->
            v.findViewById<View>(R.id.n)!!.setOnClickListener {
                // Opens a new PrivateFragment on top of this one.
                startFragment(PrivateFragment())
            }
            v.findViewById<View>(R.id.j)!!.setOnClickListener {
                // Agreement is recorded first and the init callback runs next. Only after both
                // does the fragment pop and the app restart.
                GlobeSetting.onAgreePrivate()
                initCallback(v.context)
                popBack()
                RebootActivity.restartApp()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
