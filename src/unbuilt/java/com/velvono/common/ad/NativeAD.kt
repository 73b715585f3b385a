/*
 * Loads and shows the ad SDK's unified native express ads for BaseNativeAd, which drives three
 * function fields: adLoader fetches ads, adShower inflates a list-item layout into the host view
 * group from vg() and renders the ad into it, and adDestoryer destroys an ad once done. Loading
 * starts only through GoMoreAdMgr.runAfterConfigLoadSuccess, and every path that ends without an
 * ad answers null. Showing adds the layout at once but places the ad's express view only after
 * rendering succeeds.
 */
package com.velvono.common.ad

import android.app.Activity
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.lanmetec.component.BaseNativeAd
import f3.b
import f3.v_2

/**
 * The default width comes from b.a_5.f() with height 0; nativeADID is a function, so the slot id
 * is read again at each load and log call.
 */
open class NativeAD(
    val imageSize: Size = Size(b.a_5.f().toInt(), 0),
    val nativeADID: () -> String
) : BaseNativeAd<GMNativeAd>() {

    override val adDestoryer: (GMNativeAd) -> Unit = {
        log("getAdDestoryer 销毁 ad.title=${it.title}")
        it.destroy()
    }

    /**
     * The first lambda answers null, so the caller still gets a result when the config step takes
     * that path instead of running the load.
     */
    override val adLoader: (Activity, (GMNativeAd?) -> Unit) -> Unit = { activity, result ->
        GoMoreAdMgr.runAfterConfigLoadSuccess(
            { result(null) }
        ) {
            val nativeAD = GMUnifiedNativeAd(activity, nativeADID())
            val baiduBuilder =
                GMAdOptionUtil.getGMAdSlotBaiduOption()
            val gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption()
            // Requests exactly one ad with style type 1, sized from imageSize, plus default Baidu,
            // GDT and AdMob options.
            val adSlot    = GMAdSlotNative.Builder()
                    .setGMAdSlotBaiduOption(baiduBuilder.build())
                    .setGMAdSlotGDTOption(gdtBuilder.build())
                    .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                    .setAdStyleType(1).setImageAdSize(imageSize.width, imageSize.height) //根据广告平台选择的尺寸，传入同比例尺寸
                    .setAdCount(1)
                    .build()
            log("nativeAD.loadAd id=${nativeADID()} start")
            nativeAD.loadAd(adSlot, object : GMNativeAdLoadCallback {

                // Titles are joined for the log only, e.g. ads titled A and B give "A|B|"; the
                // list goes to mNativeADHolder, and the caller receives what mNativeADHolder.a()
                // returns, not necessarily the first loaded ad.
                override fun onAdLoaded(nativeAds: List<GMNativeAd>) {
                    var s = ""
                    nativeAds.forEach {
                        s += "${it.title}|"
                    }
                    log("nativeAD.loadAd id=${nativeADID()} onAdLoaded ${nativeAds.size} titles=${s}")
                    mNativeADHolder.b(nativeAds)
                    result(mNativeADHolder.a())
                }

                override fun onAdLoadedFail(adError: AdError) {
                    loge("nativeAD.loadAd id=${nativeADID()} | " + errorMsg(adError, "onAdLoadedFail"))
                    result(null)
                }

            })
        }
    }

    /**
     * result(true) only means a host view group existed and rendering was started, not that the ad
     * rendered.
     */
    override val adShower: (Activity, GMNativeAd, (Boolean) -> Unit) -> Unit = { activity, ad: GMNativeAd, result ->
        val vgNativeDemo = vg()
        if (null != vgNativeDemo) {
            val adView = LayoutInflater.from(activity).inflate(R.layout.listitem_ad_native_express, null, false)
            v_2.b(adView)
            vgNativeDemo.addView(adView)
            val container: ViewGroup? = adView.findViewById(R.id.iv_listitem_express)
            if (ad.hasDislike()) {
                ad.setDislikeCallback(activity, object : GMDislikeCallback {
                    override fun onShow() {

                    }

                    // Picking a dislike reason clears the whole host group, removing the ad and
                    // its layout.
                    override fun onSelected(position: Int, value: String?) {
                        vgNativeDemo.removeAllViews()
                    }

                    override fun onRefuse() {
                    }

                    override fun onCancel() {
                        log("dislike 点击了取消")
                    }
                })
            }

            ad.setNativeAdListener(object : GMNativeExpressAdListener {
                override fun onAdClick() {
                }

                override fun onAdShow() {
                }

                // A render failure is only logged; the inflated layout stays in the host group
                // without an ad view.
                override fun onRenderFail(
                    view: View,
                    msg: String,
                    code: Int
                ) {
                    log(
                        "模板广告渲染失败" +
                                "code=" + code
                                + ",msg=" + msg
                    )
                    log("onRenderFail   code=$code,msg=$msg")
                }

                override fun onRenderSuccess(
                    width: Float,
                    height: Float
                ) {
                    // If the layout lacks iv_listitem_express, container is null and the rendered
                    // view is never attached.
                    if (null != container) {
                        val view = ad.expressView
                        if (null != view) {
                            v_2.b(view)
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Clearing first keeps a repeated success callback from stacking
                            // copies of the express view.
                            container.removeAllViews()
                            container.addView(view, params)
                        }
                    }

                }

            })
            // Rendering starts after the listener is set, so its render callbacks reach the
            // listener above.
            ad.render()
            result(true)
        } else {
            result(false)
        }
    }

    /**
     * A null ad counts as not ready.
     */
    override fun isReady(ad: GMNativeAd?) = ad?.isReady ?: false
}
