package com.velvono.ad.base

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.velvono.data.GlobeSetting
import com.velvono.data.info.AdInfo
import com.velvono.data.info.AdKeyInfo
import com.velvono.data.info.base.IRole

/**
 * The app's ads. The ad networks are a service and are stand-ins here: an ad loads at once as a blank view
 * and its callbacks fire as for a shown ad. VIP users (GlobeSetting's deadline) get no ads.
 */
object AdMgr {
    /** How long the splash waits for remote config while VIP is being decided. */
    const val VIP_WAIT_TIME = 3000L

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var adKeys: List<AdKeyInfo> = ArrayList()
    private val adList = ArrayList<AdPlatform>()

    /** One configured ad network. */
    class AdPlatform(val key: AdKeyInfo) {
        fun releaseOnExist() {}
    }

    fun init(keys: List<AdKeyInfo>) {
        adKeys = keys.sortedByDescending { it.priority }
    }

    fun createAdList(): List<AdPlatform> {
        if (adList.isEmpty()) adKeys.mapTo(adList) { AdPlatform(it) }
        return adList
    }

    fun isVip(): Boolean = !GlobeSetting.overVipDeadline()

    /** No safe mode is configured. */
    fun isSafeMode(): Boolean = false

    /** Shows a loaded native [ad] in [container]. */
    fun showAdAt(container: ViewGroup, ad: com.velvono.data.info.AdInfo?) {
        val adView = ad?.getADView() ?: return
        if (isVip()) return
        container.removeAllViews()
        container.addView(adView)
        ad.onRender()
    }

    fun showMyApp(): Boolean = !isVip()

    /** Rewarded video: the stand-in ad loads at once (none for VIP users). */
    fun loadReward(activity: Activity, done: (Boolean) -> Unit) = done(!isVip())

    /** Rewarded video: the stand-in ad is shown to the end and reports the reward. */
    fun showReward(activity: Activity, done: (Boolean) -> Unit) = done(true)

    /** The bottom banner shows for users who see ads. */
    fun showBottmBanner(): Boolean = !isVip()

    /** The remote ad time setting ("ad_time" in Umeng's config; the code's default when none came). */
    val mTimeRemote = RemoteValue("ad_time", "0")

    class RemoteValue(val key: String, val default: String) {
        fun value(): String = com.velvono.data.Umeng.value(key, default)
    }

    fun preloadSplash(activity: Activity) {}

    fun showSplash(activity: Activity, container: ViewGroup?, callback: OnAdCallback) {
        if (isVip()) {
            callback.Onfail("splash", "vip")
            return
        }
        container?.removeAllViews()
        container?.addView(View(activity), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        handler.post { callback.OnSucceed() }
    }

    /** Interstitial: a blank stand-in ad over the screen, closed by a tap; none for VIP. */
    fun showInterstitial(activity: Activity) {
        if (isVip()) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.addView(View(activity).apply { setOnClickListener { content.removeView(it) } },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Banner slot: a blank stand-in banner view, none for VIP. */
    fun showBanner(activity: Activity, container: ViewGroup) {
        if (isVip()) return
        container.removeAllViews()
        container.addView(View(activity), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
    }

    /** Puts the next native ad at the end of each page whose rows accept ads (one per page loaded). */
    fun addNativeToIRole(list: ArrayList<IRole>, nextAd: () -> AdInfo?) {
        if (isVip() || list.none { it.includeAd }) return
        nextAd()?.let { list.add(it) }
    }
}
