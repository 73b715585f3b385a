/*
 * Builds and shows self-rendered native ads for GMNativeAd, with every view size taken from
 * adWidth. getAdShower gets a ViewGroup from f_2.vg(this), asks getVideoView for the ad view, adds
 * it, sets dislike and express listeners, calls render and reports the outcome through showResult.
 * getVideoView inflates the layout, sizes it, fills an AdViewHolder, stores it as the view tag and
 * then calls bindData. bindData wires the dislike, ad and video listeners, registers click views,
 * and fills the text, images and action button. getAdDestoryer and isReady close the ad's life
 * cycle.
 */
package com.velvono.common.ad

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.TTDislikeCallback
import com.bytedance.msdk.api.TToast
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder
import com.lanmetec.component.f_2

import f3.h_2
import f3.t_2
import f3.v_2

import n0.e_2

/**
 * Computed once, on first use, and truncated to an Int; for example, if h_2.c() returns 1080, then
 * 1080 * 0.316 = 341.28 and adWidth is 341.
 */
val adWidth by lazy {
    (h_2.c() * .316F).toInt()
}

/**
 * Passes a square Size of adWidth by adWidth to NativeAD, together with the lazily read ad ID.
 */
class NativeADSelfRendering(
    override val nativeADID: () -> String
) : NativeAD(Size(adWidth, adWidth), nativeADID) {

    /**
     * Needs every holder field set first; titleView, descView and actionButton are dereferenced
     * with !!, so a null field throws here.
     */
    private fun bindData(
        activity: Activity, view: View, adViewHolder: AdViewHolder, ad: GMNativeAd, binder: GMViewBinder
    ) {
        log("bindData start")
        // The dislike dialog is fetched once per bind, and the button click only shows the dialog
        // that was already built.
        if (ad.hasDislike()) {
            val dislikeDialog = ad.getDislikeDialog(activity)
            adViewHolder.dislike?.visibility = View.VISIBLE
            adViewHolder.dislike?.setOnClickListener {
                dislikeDialog?.apply {
                    showDislikeDialog()
                    setDislikeCallback(object : TTDislikeCallback {
                        override fun onShow() {}
                        override fun onSelected(position: Int, value: String?) {
                            TToast.show(activity, "点击 $value")
                            // Picking a dislike reason hides the whole ad view rather than
                            // removing it.
                            view.visibility = View.GONE
                        }

                        override fun onCancel() {
                            TToast.show(activity, "dislike 点击了取消")
                        }

                        override fun onRefuse() {}
                    })
                }
            }
        } else {
            // Without a dislike option, the dislike icon is hidden so that it takes no space.
            if (adViewHolder.dislike != null) {
                adViewHolder.dislike?.visibility = View.GONE
            }
        }

        ad.setNativeAdListener(object : GMNativeAdListener {
            override fun onAdShow() {}

            override fun onAdClick() {}
        })

        ad.setVideoListener(object : GMVideoListener {
            override fun onVideoStart() {
                log("onVideoStart")
                // The video callback may arrive off the main thread, so hiding the still image is
                // posted to the UI thread; the image stays in layout because it is INVISIBLE, not
                // GONE.
                runOnUiThread {
                    adViewHolder.mainImage?.visibility = View.INVISIBLE
                }
            }

            override fun onVideoPause() {
                log("onVideoPause")
            }

            override fun onVideoResume() {
                log("onVideoResume")
            }

            override fun onProgressUpdate(current: Long, duration: Long) {}
            override fun onVideoError(error: AdError) {}
            override fun onVideoCompleted() {}
        })

        // addIfView skips null holder fields, so only views that were actually found become
        // clickable.
        val clickViews = ArrayList<View>().apply {
            addIfView(view)
            addIfView(adViewHolder.titleView)
            addIfView(adViewHolder.mediaContainer)
            addIfView(adViewHolder.descView)
            addIfView(adViewHolder.iconImage)
        }
        // The action button is kept apart from the plain click views and passed as the creative
        // view list.
        val creativeViews = ArrayList<View>().apply {
            adViewHolder.actionButton?.run { add(this) }
        }
        ad.registerView(
            activity,
            view as ViewGroup,
            clickViews,
            creativeViews,
            binder
        )

        // Prefix the title with the first letter of the ad network name when available
        var title = ad.title
        t_2.b {
            title = ad.adNetworkPlatformName.substring(0, 1).run {
                "$this|${ad.title}"
            }
        }
        // The title is set only after registerView has received the binder and views.
        adViewHolder.titleView!!.text = title

        adViewHolder.descView!!.text = ad.description

        // Each image load runs only when its URL is not null; the main image chain has an extra
        // t() step that the icon chain lacks.
        ad.imageUrl?.also {
            e_2.q(activity)
                .q(it)
                .t()
                .k(adViewHolder.mainImage)
        }

        ad.iconUrl?.also {
            e_2.q(activity)
                .q(it)
                .k(adViewHolder.iconImage)
        }
        log("广告来源${ad.adNetworkPlatformName} \nvideoUrl=${ad.videoUrl}\nimageUrl=${ad.imageUrl}\niconUrl=${ad.iconUrl}\nsource=${ad.source}")

        // Types 2 and 3 fall back to "查看详情" and type 4 to "立即下载" when actionText is empty. Type 5
        // always shows "立即拨打", and any other type hides the button.
        when (ad.interactionType) {
            2, 3 -> {
                adViewHolder.actionButton?.visibility = View.VISIBLE
                adViewHolder.actionButton!!.text =
                    if (TextUtils.isEmpty(ad.actionText)) "查看详情" else ad.actionText
            }

            4 -> {
                adViewHolder.actionButton?.visibility = View.VISIBLE
                adViewHolder.actionButton!!.text =
                    if (TextUtils.isEmpty(ad.actionText)) "立即下载" else ad.actionText
            }

            5 -> {
                adViewHolder.actionButton?.visibility = View.VISIBLE
                adViewHolder.actionButton!!.text = "立即拨打"
            }

            else -> adViewHolder.actionButton!!.visibility = View.GONE
        }
    }

    /**
     * Because the parameter is generic, nullable values can be passed in; the is-View check drops
     * nulls and non-View values.
     */
    private fun <T> MutableList<View>.addIfView(vararg v: T) {
        v.forEach {
            if (it is View) {
                add(it)
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    private fun getVideoView(
        activity: Activity,
        ad: GMNativeAd,
    ): View {
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.ad_native_self_rendering, null, false)
        // The width is a 16:9 span of adWidth using integer division; with adWidth 341 it is 5456
        // / 9 = 606.
        view.layoutParams = LinearLayout.LayoutParams(16 * adWidth / 9, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Any failed lookup or cast is only logged, and the inflated view is still returned
        // without bound data.
        try {
            val adViewHolder = AdViewHolder().apply {
                titleView = view.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
                descView = view.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
                mediaContainer = view.findViewById<View>(R.id.iv_listitem_video) as FrameLayout
                iconImage = view.findViewById<View>(R.id.iv_listitem_icon) as ImageView

                // The content column is adWidth wide and centred, while the media container next
                // to it is 16:9 wide and adWidth tall.
                val adContainer = view.findViewById<View>(R.id.native_ad_container) as LinearLayout
                val layoutParams = RelativeLayout.LayoutParams(
                    adWidth, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                adContainer.layoutParams = layoutParams

                mainImage = view.findViewById<View>(R.id.iv_listitem_main_image) as ImageView
                mediaContainer?.layoutParams = RelativeLayout.LayoutParams(
                    16 * adWidth / 9, adWidth
                )
                mainImage?.layoutParams = LinearLayout.LayoutParams(
                    adWidth, adWidth
                )
                dislike = view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView
                actionButton = view.findViewById<View>(R.id.btn_listitem_creative) as Button
            }

            // The binder points at listitem_ad_large_video, a different layout from the one
            // inflated above, but it uses the same view IDs.
            val binder = GMViewBinder.Builder(
                R.layout.listitem_ad_large_video
            ).titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .mediaViewIdId(R.id.iv_listitem_video)
                .callToActionId(R.id.btn_listitem_creative)
                .iconImageId(R.id.iv_listitem_icon)
                .build()
            adViewHolder.binder = binder
            // The holder is kept on the view as its tag, so it can be read back later from the
            // view.
            view.tag = adViewHolder
            // This call must come last, after the holder and binder are fully set.
            bindData(activity, view, adViewHolder, ad, binder)
        } catch (e: Exception) {
            log("bind data error $e")
            e.printStackTrace()
        }
        return view
    }

    /**
     * Returns a function rather than destroying the ad directly, so the caller decides when the ad
     * is released.
     */
    override fun getAdDestoryer(): (ad: GMNativeAd) -> Unit = {
        log("getAdDestoryer 销毁 ad.title=${it.title}")
        it.destroy()
    }

    /**
     * showResult(false) is called only when f_2.vg(this) returns null; otherwise it reports true
     * right after render, without waiting for the render callbacks.
     */
    override fun getAdShower(): (activity: Activity, ad: GMNativeAd, showResult: (Boolean) -> Unit) -> Unit = { activity, ad, showResult ->
        f_2.vg(this)?.apply {
            val view: View = getVideoView(activity, ad)
            v_2.b(view)
            addView(view)

            // This dislike callback clears every view in the container, not just the ad view.
            if (ad.hasDislike()) {
                ad.setDislikeCallback(activity, object : GMDislikeCallback {
                    override fun onShow() {}
                    override fun onSelected(position: Int, value: String?) {
                        removeAllViews()
                    }

                    override fun onCancel() {
                        log("dislike 点击了取消")
                    }

                    override fun onRefuse() {}
                })
            }

            ad.setNativeAdListener(object : GMNativeExpressAdListener {
                override fun onAdShow() {}
                override fun onAdClick() {}
                override fun onRenderSuccess(width: Float, height: Float) {}
                override fun onRenderFail(view: View, msg: String, code: Int) {
                    log("模板广告渲染失败code=${code},msg=${msg}")
                    log("onRenderFail   code=${code},msg=$msg")
                }
            })
            // Rendering begins only after the view is attached and both listeners are set; a
            // render failure is only logged.
            ad.render()
            showResult(true)
        } ?: showResult(false)
    }

    /**
     * A null ad counts as not ready.
     */
    override fun isReady(ad: GMNativeAd?): Boolean {
        return ad?.isReady == true
    }
}
