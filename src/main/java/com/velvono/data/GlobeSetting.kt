/*
 * Holds app-wide configuration and startup wiring in one singleton: lazily created readers for
 * bundled and remote JSON config, Paper storage books, and persisted toggles for night mode, ads,
 * slide-back and immersive mode. init must run first with a Context, because CONTEXT and
 * readADConfigure depend on it. It stores the application context, prepares storage, holds ad and
 * analytics setup back until the privacy agreement, parses per-package ad keys and sets up image
 * caches. Other methods read the game id and search key from the app config, track the privacy and
 * VIP-deadline flags in ContextInitializer.store, and deliver a promoted-app list to callers.
 */
package com.velvono.data

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.app.AppCompatDelegate
import com.velvono.MandiApp
import com.velvono.ad.RegisterAD
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.data.info.AdInfo
import com.velvono.data.info.AdKeyInfo
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.ReaderFactory
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderFactory
import com.velvono.glide.ImageLoader
import com.velvono.ui.fragment.news.PrivateFragment
import com.velvono.util.AdTracker
import com.velvono.util.ContextInitializer
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import com.velvono.util.ToggleSwitch
import com.zzhoujay.richtext.RichText
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import io.paperdb.Paper
import java.io.File
import java.io.InputStream

@SuppressLint("StaticFieldLeak")
object GlobeSetting {
    /**
     * Set only by init, to the application context rather than the Context passed in.
     * readADConfigure dereferences it with !! and throws if init has not run.
     */
    var CONTEXT: Context? = null
    /**
     * Replaced by readADConfigure with keys parsed for this package and passed to AdMgr.init. It
     * stays empty when the config has no entry for the package.
     */
    var mAdKeys: ArrayList<AdKeyInfo> = arrayListOf()

    val CONFIGU_APP by lazy { ReaderFactory.createAssertOnlyReader("app_data") }
    val CONFIGU_CONTENT by lazy { ReaderFactory.createAssertOnlyReader("app_news_v4") }
    val CONFIGU_HANDBOOK by lazy { ReaderFactory.createAssertOnlyReader("app_handbook") }
    val CONFIGU_BOOT by lazy { ReaderFactory.createAssertOnlyReader("app_boot") }
    val CONFIG_AD by lazy { ReaderFactory.createAssertOnlyReader("app_ad_v3") }
    /**
     * The remote URL comes from Umeng.value with an empty default; getMandiApps is the reader of
     * this list.
     */
    val ALL_APP_LIST by lazy {
        ReaderFactory.createPerDayReader(
            "mandi_app_list",
            Umeng.value("mandi_app_list_url", "")
        )
    }
    val ALL_Parser by lazy {
        ReaderFactory.createIntimeReader(
            "mandi_spider_v2",
            Umeng.value("mandi_spider_url", "")
        )
    }

    val BOOK_DELETE_ABLE by lazy { Paper.book("delete_able") }
    val BOOK_SETTING by lazy { Paper.book("setting") }

    // BOOK_FAV shares the storage of BOOK_SETTING
    val BOOK_FAV by lazy { BOOK_SETTING }
    val BOOK_LOGIN by lazy { Paper.book("login") }

    var mNightMode = ToggleSwitch("read_mode")
    var mAdMode = ToggleSwitch("ad_mode", true)
    var mSlideBack = ToggleSwitch("slide_back_mode")
    var mImmerseMode = ToggleSwitch("immerse_mode")

    /**
     * Looked up again on every access, so it follows whatever CONFIGU_APP.value() currently
     * returns.
     */
    val gameID: String
        get() = JsonHelper.getString(
            CONFIGU_APP.value(),
            "game_id"
        )

    /**
     * Chat is on only for non-VIP users and only while the config's chat_disable string is empty;
     * any non-empty value turns it off.
     */
    fun chatEnable(): Boolean =
        !AdMgr.isVip() && JsonHelper.getString(CONFIGU_APP.value(), "chat_disable").isEmpty()

    val gameSearchKey: String
        get() = JsonHelper.getString(
            CONFIGU_APP.value(),
            "key_search"
        )

    init {
        mNightMode.onEnable {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        mNightMode.onDisable(NightModeOffAction)
        mAdMode.onEnable {
            if (AdMgr.isVip()) {

            } else {

            }
        }
        mAdMode.onDisable {
            if (AdMgr.isVip()) {

            } else {

            }
        }
    }

    // 获取当前隐私协议同意状态
    fun isAgreePrivate(): Boolean {
        // onAgreePrivate stores 1; the default 0 means a fresh install counts as not agreed.
        val isAgreePrivate = ContextInitializer.store.get("isAgreePrivate", 0) as Number
        // 已同意协议时返回true
        return isAgreePrivate.toInt() != 0
    }

    // 同意协议
    fun onAgreePrivate(): Unit {
        ContextInitializer.store.put("isAgreePrivate", 1)
    }

    // 设置VIP截止时间
    fun setVipDeadline(duration: Long): Unit {
        // Stores an absolute time, e.g. a duration of 86400000 at clock T stores T+86400000, which
        // overVipDeadline compares with the current clock.
        ContextInitializer.store.put("vipDeadline", System.currentTimeMillis() + duration)
    }

    // VIP是否过期
    fun overVipDeadline(): Boolean {
        // The default -1 means no deadline was ever set, so any current time exceeds it and this
        // returns true.
        val deadline = ContextInitializer.store.get("vipDeadline", -1L) as Number
        // 超过截至日期时返回true
        return System.currentTimeMillis() > deadline.toLong()
    }

    private fun readADConfigure() {
        val app_ad = CONFIG_AD.value()
        val pkg = CONTEXT!!.packageName
        // The ad config is keyed by package name. A missing or empty array returns early, leaving
        // mAdKeys and AdMgr untouched.
        var array = JsonHelper.getArray(app_ad, pkg)
        if (array == null || array.size == 0) {
            return
        }
        mAdKeys = arrayListOf()
        val SIZE = array!!.size
        for (i in 0 until SIZE) {
            val ad = AdKeyInfo()
            ad.init(array!!.getJSONObject(i))
            mAdKeys.add(ad)
        }
        AdMgr.init(mAdKeys)
    }

    fun init(context: Context) {
        CONTEXT = context.applicationContext
        Paper.init(context.applicationContext)
        if (mNightMode.isEnable()) mNightMode.notifyChanged()
        Umeng.preinit(CONTEXT!!)
        // Ad registration, analytics init and ad-list creation wait in this callback. It runs
        // right away only if the user has already agreed; otherwise PrivateFragment holds it for
        // later.
        PrivateFragment.setInitCallback {
            RegisterAD.init()
            Umeng.init(it)
            AdMgr.createAdList()
        }
        if (GlobeSetting.isAgreePrivate()) {
            PrivateFragment.getInitCallback()(context)
        }
        // Runs after CONTEXT is set, because it reads the package name through CONTEXT!!.
        readADConfigure()
        SpiderFactory.register()
        // Image cache setup is wrapped so that an exception here ends init quietly. The cache
        // directory is created before RichText is pointed at it.
        try {
            var cacheDir = ImageLoader.cachePath()
            val file = File(cacheDir)
            if (!file.exists()) {
                file.mkdirs()
            }
            RichText.initCacheDir(File(ImageLoader.cachePath()))
            ImageLoader.init(context.applicationContext)
            BigImageViewer.initialize(GlideImageLoader.with(context.applicationContext))
        } catch (e: Exception) {

        }
    }

    fun readAssets(filename: String): String {
        var str = ""
        var inputStream: InputStream? = null
        try {
            inputStream = CONTEXT?.assets?.open(filename)
            // Yields an empty string when CONTEXT is null, the asset is missing or reading fails;
            // use closes the reader.
            str = inputStream?.reader()?.use { it.readText() } ?: ""
        } catch (e: Exception) {
        }
        return str
    }

    fun clearBook() {
        // Only the delete_able book is cleared. Settings, favourites (the same book as settings)
        // and login data stay.
        for (key in BOOK_DELETE_ABLE.allKeys) {
            BOOK_DELETE_ABLE.delete(key)
        }
    }

    fun clearSearch(inkey: String): String {
        // Removes every occurrence of the configured search key, then formats the rest;
        // formatSearchKey does the same removal without formatting.
        return TextUtil.TextFormatter.format(inkey.replace(gameSearchKey, ""))
    }

    fun formatSearchKey(inkey: String): String {
        return inkey.replace(gameSearchKey, "")
    }

    /**
     * done is never called for VIP users, when AdMgr.showMyApp() is false, or when this app's
     * package is in the excluded list. Otherwise it runs once ALL_APP_LIST reports success.
     */
    fun getMandiApps(done: (arrays: ArrayList<IRole>) -> Unit) {
        if (AdMgr.isVip()) {
            return
        }

        if (!AdMgr.showMyApp()) {
            return
        }
        // These package names are excluded from the promoted list, and matching ignores case.
        var my_apps = ("magnet;magnet").split(";");
        for (app in my_apps) {
            if (MandiApp.CTX.packageName.equals(app, true)) {
                return
            }
        }
        // Assigning mOnSucceed replaces any earlier handler, so only the latest caller's done is
        // invoked.
        ALL_APP_LIST.mOnSucceed = {
            var array = JsonHelper.getArray(it.value(), "mandi")
            if (AdTracker.isGoogle()) {
                // Google-tracked installs read the google array instead of mandi.
                array = JsonHelper.getArray(it.value(), "google")
            }
            val arrays = ArrayList<IRole>()
            for (i in 0 until array.size) {
                val obj = array.getJSONObject(i)
                val ad = AdInfo()
                ad.layoutSpanSize = 2
                ad.name = JsonHelper.getString(obj, "name")
                ad.cover = JsonHelper.getString(obj, "icon")
                ad.mBrowserUrl = JsonHelper.getString(obj, "url")
                ad.content = JsonHelper.getString(obj, "des")
                ad.type = IRole.TYPE.MANDI_AD
                // Skips any entry whose name equals gameID, ignoring case.
                if (!ad.name.equals(gameID,true)){
                    arrays.add(ad)
                }

            }
            arrays.add(0, BlockTitleInfo.newInstance(Res.str(R.string.s)))
            done(arrays)
        }
        // Starts the fetch. Results arrive through the mOnSucceed handler, which must be assigned
        // before this call.
        ALL_APP_LIST.updateBookCache()
    }
}
