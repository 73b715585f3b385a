/*
 * Shows a bundled HTML document as styled text. onCreateView inflates the layout, and once the
 * activity exists the asset is read, its placeholder is filled in, and Html.fromHtml parses the
 * result into the content TextView.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.ui.base.BaseFragment

class DocFragment : BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val t = requireView().findViewById<TextView>(R.id.content)!!
        // The bundled document uses "APPNAME" as a placeholder for the app's name
        t.text = Html.fromHtml(GlobeSetting.readAssets("config/doc_private.html").replace("APPNAME", Res.str(R.string.app_name), false))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with no parent, so the container's layout params are not applied,
        // and the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_doc, null, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
