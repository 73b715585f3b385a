/*
 * Wraps the Umeng analytics and remote-config SDKs behind one singleton. preinit or init stores
 * the Context that every event call uses, and registers a listener that activates fetched config
 * and then preloads the splash ad. Config reads go through value, which falls back to a default.
 * checkUpdate uses value to compare the installed version with a remotely published one and offer
 * a download. onReady polls on the navigator's scheduler until the user is no longer vip or the
 * wait runs out, then runs its callback.
 */
package com.velvono.data

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.AdTracker
import com.velvono.util.DialogUtil
import com.velvono.util.JsonHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import com.umeng.commonsdk.UMConfigure
import com.zyyoona7.extensions.h
import org.jetbrains.anko.alert
import java.util.HashMap

@SuppressLint("StaticFieldLeak")
object Umeng {

    /**
     * Holds the Context from the latest preinit or init call; because it is lateinit, sending an
     * event before either call throws.
     */
    lateinit var CONTEXT: Context
    /**
     * The value -1 marks that updateCfgWhenVip has not yet recorded a time.
     */
    var mUpdateTime: Long = -1

    val EVENT_AD = "ad_pos_count" //广告展示次数

    val EVENT_ERROR = "log_error"  // 异常领域

    val EVENT_SHARE = "share" // 分享统计

    val splash_welcome = "splash_welcome" // 开屏页欢迎语

    val splash_welcome_home = "splash_welcome_home" //开屏页欢迎语

    val cp_video_pause = "cp_video_pause" //视频暂停

    val cp_video_compelete = "cp_video_compelete"

    val banner_total = "banner_total"

    val expess_big_img = "expess_big_img"

    val expess_back_stay = "back_stay"

    val expess_back_exit = "back_exit"

    val expess_back = "expess_back"

    val expess_total = "expess_total"

    fun preinit(context: Context) {
        umLogi("umeng init pre key=${AdTracker.appKey()} channel=${AdTracker.channel()}")
        CONTEXT = context
        updateOnlineConfig()
        UMConfigure.preInit(CONTEXT, AdTracker.appKey(), AdTracker.channel())
    }

    fun init(context: Context) {
        umLogi("umeng init")
        CONTEXT = context
        updateOnlineConfig()
        UMConfigure.init(CONTEXT, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    fun onReady(activity: Activity, waitTime: Long, ready: () -> Unit) {
        val vip = AdMgr.isVip()
        val safeMode = AdMgr.isSafeMode()
        if (vip || safeMode) {
            umLogi("onReady : delete Umeng Cache vip=$vip safeMode=$safeMode")
            deleteUmengCache()
        }
        // On Google builds the callback runs at once, with no polling.
        if (AdTracker.isGoogle()) {
            ready()
            umLogi("onReady : succeed when google")
            return
        }
        val startTime = System.currentTimeMillis()
        val tryGap: Long = 200
        // Declared first as an empty lambda so that the lambda assigned next can call task() to
        // reschedule itself.
        var task = {}
        // Polls every tryGap ms until the user is no longer vip or waitTime has passed
        task = {
            FragmentLauncher.navigator.schedule(tryGap) {
                var error = "";
                val gap = System.currentTimeMillis() - startTime
                // With waitTime 1000 and tryGap 200, the first tick later than 1000 ms after the
                // start takes this branch, and ready still runs after the timeout is logged.
                if (gap > waitTime) {
                    error = "out time $waitTime"
                } else {
                    val value = UMRemoteConfig.getInstance().getConfigValue("app_ad_configure")
                    if (AdMgr.isVip()) {
                        umLogi("onReady : try again,  , $gap $value")
                        task()
                    } else {
                        ready()
                        umLogi("onReady : succeed , has vip ed ,$value $gap")
                    }
                }
                // Each ending calls ready once: directly when the user is no longer vip, or here
                // on timeout. A vip retry leaves error blank and calls nothing.
                if (error.isNotBlank()) {
                    umLogi("onReady : fail $error")
                    ready()
                }
            }
        }
        task()
    }

    fun deleteUmengCache() {
    }

    fun updateOnlineConfig() {
        umLogi("updateum start ${UMRemoteConfig.getInstance().getConfigValue("app_ad_configure")}")
        // Automatic updates are off, so fetched values only take effect through activeFetchConfig
        // in the listener below.
        UMRemoteConfig.getInstance()
            .setConfigSettings(RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build())
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(object : OnConfigStatusChangedListener {
            override fun onActiveComplete() {
                umLogi("umeng init updateum active complete ${UMRemoteConfig.getInstance().getConfigValue("app_ad_configure")}")
                // After activation the splash ad is preloaded with the top activity, and this is
                // skipped when there is none.
                FragmentLauncher.navigator.topActivity()?.apply {
                    AdMgr.preloadSplash(this)
                }
            }

            override fun onFetchComplete() {
                umLogi("umeng init   updateum fetch complete ${UMRemoteConfig.getInstance().getConfigValue("app_ad_configure")}")
                // Fetched values are activated as soon as the fetch completes.
                UMRemoteConfig.getInstance().activeFetchConfig()
            }
        })
    }

    fun adEvent(des: String) {
        onEvent(EVENT_AD, des)
    }

    fun onEvent(event_id: String, content: String) {
        MobclickAgent.onEvent(CONTEXT, event_id, content)
    }

    fun onEvent(event_id: String, hashMap: HashMap<String, String>) {
        MobclickAgent.onEvent(CONTEXT, event_id, hashMap)
    }

    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    fun checkUpdate(context: Context, toast: Boolean = true) {
        if (AdTracker.isGoogle()) {
            return
        }
        // Reads a JSON object with version, path and content keys. With no remote value, the empty
        // default is what gets parsed.
        val json = JsonHelper.parseObject(value("update_info_newest", ""))
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        val versionCode = JsonHelper.getString(json, "version");
        // Each dot-separated part is left-padded to nine digits so that string comparison orders
        // versions numerically. For example, 1.2 becomes 000000001.000000002 and 1.10 becomes
        // 000000001.000000010, so 1.2 sorts before 1.10.
        val padded = { v: String -> v.split(".").joinToString(".") { it.padStart(9, '0') } }
        if (padded(versionName) < padded(versionCode)) {
            val title = Res.str(R.string.a) + "v" + versionCode
            val path = JsonHelper.getString(json, "path");
            // Asterisks in the published content become line breaks in the dialog.
            val des = JsonHelper.getString(json, "content").replace("*", "\n")
            context.alert(des, title) {
                positiveButton(Res.str(R.string.d)) {
                    AdTracker.startDownload(path)
                }
                // The negative button asks for confirmation, then downloads through downloadUpdate
                // rather than startDownload.
                negativeButton(Res.str(R.string.j)) {
                    DialogUtil.confirm(context, R.string.o0) {
                        AdTracker.downloadUpdate(context, path, title, des);
                    }
                }
            }.show()
        } else if (toast) {
            // Reached when the app is already current; callers pass toast=false to check silently.
            Toast.makeText(context, Res.str(R.string.Z), Toast.LENGTH_SHORT).show()
        }
    }

    fun value(configeName: String, s: String): String {
        if (AdTracker.isRemoteDisabled()) {
            return s;
        }
        val value = UMRemoteConfig.getInstance().getConfigValue(configeName)
        // Null and empty remote values both fall back to s.
        if (value?.isNotEmpty() == true) {
            return value
        }
        return s
    }

    fun umLogi(msg: String) {
        h("umenglog $msg")
    }

    fun updateCfgWhenVip(act: Activity) {
        if (!AdMgr.isVip()) {
            return
        }
        val now = System.currentTimeMillis();
        // The first vip call only records the time, so its gap is 0.
        if (mUpdateTime < 0L) {
            mUpdateTime = now
        }
        val gap = now - mUpdateTime;
        // The timestamp is reset only after more than 30000 ms have passed since the last reset;
        // calls inside that window just log.
        if (gap > 1000 * 30) {
            mUpdateTime = now
            umLogi("onReady : delete Umeng Cache gap=$gap")
        } else {
            umLogi("onReady : ignore update, gap=$gap")
        }
    }
}
