/*
 * Hosts the main screen behind a splash ad. Each onStart runs whatever one-shot splash action is
 * pending and then clears it. The first action shows the splash from a callback passed to
 * Umeng.onReady. Later actions are armed by prepareSplash, either after the home key or after the
 * activity stays hidden two minutes or more. showSplash shows the splash container and either
 * skips the ad for VIP users or asks AdMgr for one; both paths end in proceedNext, whose callback
 * adds the subclass's main fragment and then turns itself into a logging-only lambda.
 */
package com.velvono.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.NativeAdPool
import com.velvono.ad.base.OnAdCallback
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.data.changyan.CySdk
import com.velvono.ui.base.BaseActivity
import com.velvono.ui.fragment.BaseMainFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.ElapsedTimer
import com.velvono.util.HomeKeyWatcher
import com.velvono.util.LogConfig
import com.zyyoona7.extensions.h
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.doAsync

abstract class AbsMainActivity : BaseActivity() {
    /**
     * Runs at most once, because proceedNext replaces it with a logging-only lambda right after
     * calling it.
     */
    private var nextCallback: (msg: String) -> Unit =
        { msg ->
            log("next called : $msg")
            addMainFragment()
        }

    private var splashTimer = ElapsedTimer()
    /**
     * Initial pending action, consumed by the first invokeSplash from onStart; native ad loading
     * and the splash run inside the callback given to Umeng.onReady with AdMgr.VIP_WAIT_TIME.
     */
    private var splashAction: () -> Unit = {
        splashTimer.start()
        log("splash loading after umeng.onReady")
        Umeng.onReady(this, AdMgr.VIP_WAIT_TIME) {
            NativeAdPool.loadNativeAds { msg ->
                val bootMsg = "load natives on boot:$msg"
            }
            // On this first-launch path a failed splash does nothing extra, unlike the action
            // armed by prepareSplash.
            showSplash { }
        }
    }
    /**
     * Created in onCreate; watching starts in onResume and stops in onPause.
     */
    private var homeWatcher: HomeKeyWatcher? = null

    open fun addMainFragment() {
        log("new addMainFragment")
        ensureMainFragment()
    }

    /**
     * Started in onStop and stopped in onStart, so it measures how long the activity stayed
     * hidden.
     */
    private val hideTimer = ElapsedTimer()

    private fun releaseAds() {
        // Calls releaseOnExist on every ad AdMgr.createAdList returns, then clears the
        // RebootActivity rebooted flag if it is set.
        AdMgr.createAdList().forEach { it.releaseOnExist() }
        RebootActivity.run {
            if (getRebooted()) {
                setRebooted(false)
            }
        }
    }


    private fun ensureMainFragment() {
        // Guards against stacking a second main fragment when this is reached more than once.
        if (findFragment(BaseMainFragment::class.java) == null) {
            loadRootFragment(R.id.m0, createMainFragment())
        }
    }

    abstract fun createMainFragment(): SupportFragment
    fun proceedNext(msg: String) {
        nextCallback(msg)
        // disable next
        nextCallback = { m -> log("next called disabled: $m") }
    }

    fun prepareSplash() {
        // Arms the splash for the next invokeSplash; here a splash failure falls back to
        // AdMgr.showInterstitial.
        splashAction = {
            log("splash loading after prepare")
            splashTimer.start()
            showSplash {
                log("showInterstitial when splash failed")
                AdMgr.showInterstitial(this)
            }
        }
    }

    fun setSplashVisible(shown: Boolean) {
        this.findViewById<FrameLayout>(R.id.J0)!!.visibility = if (shown) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val msg =
            if (shown) "splash view showed" else {
                // The timer is stopped only on hide, so the reported seconds run from the action's
                // start to the splash disappearing.
                splashTimer.stop()
                "splash view  hided, cost ${splashTimer.elapsedSeconds()} s"
            }
        log(msg)
    }

    fun showSplash(onSplashFail: () -> Unit) {
        log("showSplash start")
        setSplashVisible(true)
        // Clears the pending action so an invokeSplash during this splash does not start another
        // one.
        splashAction = { }
        Umeng.adEvent(Umeng.splash_welcome)
        // VIP users skip the ad: the main fragment is added and the container is hidden at once.
        if (AdMgr.isVip()) {
            proceedNext("vip mode")
            setSplashVisible(false)
        } else {
            // The ad goes into R.id.j1; success and failure both proceed and hide the container,
            // and only failure runs onSplashFail.
            AdMgr.showSplash(
                this,
                findViewById(R.id.j1),
                callback = object : OnAdCallback() {
                    override fun OnSucceed() {
                        proceedNext("splash succeed")
                        setSplashVisible(false)
                    }

                    override fun Onfail(adname: String, msg: String) {
                        proceedNext("splash fail")
                        setSplashVisible(false)
                        onSplashFail()
                    }
                }
            )
            NativeAdPool.loadNativeAds { log("NativeAdPool.loadNativeAds response = $it") }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        log("onCreate")
        FragmentLauncher.attach(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e)
        AdMgr.isVip()
        CySdk.init(this)
        homeWatcher = HomeKeyWatcher(this).apply {
            setCallback(
                object : HomeKeyWatcher.Callback {
                    override fun onHomeLongPressed() {
                    }

                    override fun onHomePressed() {
                        log("prepare on onHomePressed")
                        prepareSplash()
                    }
                }
            )
        }
        // Passes the root of the content layout so setHint can look up the hint TextView R.id.t0.
        setHint((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0))
    }


    fun setHint(view: View?) {
        val hintView = view?.findViewById<TextView>(R.id.t0) ?: return
        val strArr = Res.array(R.array.a)
        // Posts each string of R.array.a to the UI thread one second apart; with three entries the
        // text changes at 0, 1 and 2 seconds and keeps the last one.
        doAsync {
            for (str in strArr) {
                FragmentLauncher.runOnUiThread {
                    // Skips the update once the TextView has been detached.
                    if (hintView.parent!= null) {
                        hintView.text = str
                    }
                }
                Thread.sleep(1000)
            }
        }
    }


    override fun onDestroy() {
        log("onDestroy")
        releaseAds()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode){
            // Back is swallowed while the splash container is visible, so the splash cannot be
            // left with the back key.
            if (isSplashShowing()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        homeWatcher?.stopWatch()
        super.onPause()
    }

    override fun onResume() {
        homeWatcher?.startWatch()
        super.onResume()
    }

    override fun onStart() {
        log("onStart")
        hideTimer.stop()
        // For example, if the activity was hidden for 3 minutes, m is 3 and a new splash is armed
        // and then run by invokeSplash; if it was hidden for 1 minute, only an already-pending
        // action runs, such as one armed by the home key.
        val m = hideTimer.elapsedMinutes()
        var msg = "showSplash on start, hide for $m minute"
        if (m >= 2) {
            msg += ", prepareSplash when hide more then $m minute"
            prepareSplash()
        }
        log(msg)
        invokeSplash()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        hideTimer.start()
        log("onStop")
    }

    fun getSplashTimer(): ElapsedTimer = splashTimer

    fun invokeSplash() {
        h.h("appstart invokeSplash inside")
        splashAction.invoke()
        // Resetting to a no-op means each armed action runs at most once.
        splashAction = { }
    }

    fun isSplashShowing(): Boolean {
        // Reads the same container visibility that setSplashVisible toggles.
        val splashView = this.findViewById<FrameLayout>(R.id.J0)!!
        return splashView.visibility == View.VISIBLE
    }

    fun log(msg: String) {
        h.c("AbsMainActivity: $msg", LogConfig.logSetting())
    }
}
