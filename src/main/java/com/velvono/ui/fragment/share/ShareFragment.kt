/*
 * Builds a share card from arguments written by newInstance: HTML text, an optional image read
 * from a URI, and a QR code made from the share URL. onActivityCreated gives the apps container
 * and the card container to a DialogHelper and wires two views to its share call. It shows the
 * helper only when a URL argument is present. After a short background pause it passes any
 * preselected ResolveInfo to the helper's resolveCallback on the UI thread.
 */
package com.velvono.ui.fragment.share

import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.base.BaseFragment
import com.velvono.util.DialogHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ShareFragment : BaseFragment() {
    /**
     * One helper per fragment; every view and callback below goes through it.
     */
    val layoutHelper: DialogHelper = DialogHelper()

    companion object {

        fun newInstance(uri: Uri?,
                        shareUrl: String,
                        content: String,
                        resInfo: ResolveInfo? = null): ShareFragment {
            // A null uri or resInfo leaves its key out of the Bundle, and onActivityCreated checks
            // for that absence before using the value.
            return ShareFragment().apply {
                arguments = Bundle().apply {
                    putString(getContentKey(), content)
                    putString(getUrlKey(), shareUrl)
                    // The Uri is stored as its string form and parsed back with Uri.parse when
                    // read.
                    uri?.run { putString(getUriKey(), toString()) }
                    resInfo?.run { putParcelable(getResolveInfoKey(), this) }
                }
            }
        }

        // The keys are private and read through the getters below, so newInstance and
        // onActivityCreated use the same names.
        private var contentArgKey: String = "arg_content"

        private var urlArgKey: String = "arg_url"

        private var uriArgKey: String = "arg_uri"

        private var resolveInfoArgKey: String = "arg_resolve_info"

        fun getContentKey(): String {
            return contentArgKey
        }

        fun getResolveInfoKey(): String {
            return resolveInfoArgKey
        }

        fun getUriKey(): String {
            return uriArgKey
        }

        fun getUrlKey(): String {
            return urlArgKey
        }

        // Passed as the last argument to AwesomeQRCode.create when building the QR image.
        private var autoScale = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without a parent, so root layout attributes that need a parent
        // are not applied.
        return inflater.inflate(R.layout.fragment_share, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView throws if onCreateView returned no view, and the !! throws if the layout
        // lacks this id.
        val appsContainer = requireView().findViewById<LinearLayout>(R.id.contain_share_apps)!!
        layoutHelper.setAppsContainer(appsContainer)

        val shareContainer = requireView().findViewById<FrameLayout>(R.id.view_to_share)!!
        layoutHelper.setShareContainer(shareContainer)

        // The frame and the button below both call the same share on the helper.
        requireView().findViewById<FrameLayout>(R.id.frame_share)!!.run {
            setOnClickListener {
                layoutHelper.share()
            }
        }

        requireView().findViewById<TextView>(R.id.btn_share)!!.run {
            setOnClickListener {
                layoutHelper.share()
            }
        }

        arguments?.run {
            getString(getContentKey())?.run {
                // The content is read as HTML, so its tags format the shown text.
                requireView().findViewById<TextView>(R.id.txt_share)!!.text = Html.fromHtml(this)
            }
        }

        arguments?.run {
            getString(getUriKey())?.run {
                requireView().findViewById<ImageView>(R.id.img_share)!!.setImageURI(Uri.parse(this))
            }
        }

        arguments?.run {
            getString(getUrlKey())?.apply {
                // The QR code encodes the URL string, with the qr_logo bitmap passed in as the
                // logo.
                val imgBitmap = com.github.sumimakito.awesomeqr.AwesomeQRCode.create(this, 600,
                        8, 0.5f, Color.BLACK, Color.WHITE,
                        Res.bitmap(R.mipmap.qr_logo), true, autoScale)

                // The safe call skips the bitmap if img_qr is missing, but show below still runs.
                requireView().findViewById<ImageView>(R.id.img_qr)?.run {
                    setImageBitmap(imgBitmap)
                }

                // show is reached only in this branch, so without a URL argument the helper is
                // never shown here.
                layoutHelper.show()
            }
        }

        doAsync {
            // short pause off the UI thread before handing the preselected app to the helper
            Thread.sleep(100)
            // The arguments are read again on the UI thread after the pause; if no ResolveInfo was
            // stored, the callback is not invoked.
            uiThread {
                this@ShareFragment.arguments?.run {
                    getParcelable<ResolveInfo>(getResolveInfoKey())?.apply {
                        layoutHelper.resolveCallback.run {
                            invoke(this@apply)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
