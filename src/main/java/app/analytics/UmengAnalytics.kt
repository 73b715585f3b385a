/*
 * Wraps the Umeng SDK as an AnalyticsTracker that sends analytics events and reads remote config
 * values. attachApplication pre-initializes the SDK with the app key from manifest metadata and
 * the channel key. init then sets up manual remote-config fetching, starts the SDK and logs boot
 * events. Until init runs, initState stays null, so getConfig returns its default and
 * updateOnlineConfig does nothing.
 */
package app.analytics

import android.app.Application
import android.content.Context
import ads.AppInfo
import ads.MetaData
import ads.PrefsStore
import ads2.LogSink
import ads2.LoggerFactory
import cache.AnalyticsTracker
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import com.umeng.commonsdk.UMConfigure
import java.text.SimpleDateFormat
import java.util.Locale

class UmengAnalytics : AnalyticsTracker {

    /**
     * Read lazily, so the metadata lookup first happens when preInit logs or passes the key.
     */
    private val appKey: String by lazy { MetaData["UMENG_APPKEY"] }

    /**
     * Stays null until init() runs; getConfig and updateOnlineConfig check it before touching
     * UMRemoteConfig.
     */
    private var initState: String? = null
    fun preInit(context: Context) {
        eventLogger.logDebug { "pre init key=$appKey channel=${AppInfo.getChannelKey()}" }
        UMConfigure.preInit(context, appKey, AppInfo.getChannelKey())
    }

    override fun attachApplication(application: Application) {
        preInit(application)
    }

    val application: Application by LoggerFactory.applicationLazy()
    val eventLogger: LogSink by LoggerFactory.logger("Umeng")
    val prefs: PrefsStore by LoggerFactory.createStore()

    override fun onEvent(event_id: String, content: String) {
        eventLogger.logDebug { " onUmengEvent $event_id = $content" }
        val ctx = application.applicationContext
        MobclickAgent.onEvent(ctx, event_id, content)
    }

    /**
     * Before init the remote store is not read. After init, a null or empty remote value falls
     * back too: getConfig("k", "a") returns "a" when Umeng has no value for "k".
     */
    override fun getConfig(configeName: String, default: String): String {
        var umData: String? = default
        if (initState != null) {
            umData = UMRemoteConfig.getInstance().getConfigValue(configeName)
            eventLogger.logDebug { "getRemoteConfigValue $configeName = $umData" }
            if (umData.isNullOrEmpty()) {
                umData = default
            }
        }
        // The fallback is repeated here only to make the return type non-null.
        return umData ?: default
    }

    fun logBoot() {
        val timeStr = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis())
        // The first boot is recorded once in the preferences and counted as a new user.
        val needLogBoot = this.prefs.getString("event_onActivityCreate", "").isEmpty()
        if (needLogBoot) {
            prefs.putString("event_onActivityCreate", "booted")
            onEvent("user_count", AppInfo.getChannelKey())
        }
        // Sent on every call, so the first boot yields both user_count and boot_count, and later
        // boots only boot_count.
        onEvent("boot_count", AppInfo.getChannelKey())
    }

    private var lastTime = -1L

    /**
     * Returns null when init has not run yet, and Unit once the listener is registered.
     */
    fun updateOnlineConfig(): Unit? {
        if (initState == null) {
            return null
        }
        eventLogger.logDebug {
            "updateOnlineConfig start ${getConfig("app_ad_configure", "")}"
        }
        val builder = RemoteConfigSettings.Builder()
        // With auto-update off, fetched values stay inactive until activeFetchConfig is called in
        // the callback below.
        builder.setAutoUpdateModeEnabled(false)
        UMRemoteConfig.getInstance().setConfigSettings(builder.build())
        UMRemoteConfig.getInstance()
            .setOnNewConfigfecthed(object : OnConfigStatusChangedListener {
                override fun onFetchComplete() {
                    eventLogger.logDebug {
                        "updateOnlineConfig onFetchComplete ${
                            getConfig(
                                "app_ad_configure", ""
                            )
                        }"
                    }
                    // Activates the fetched values; getConfig sees them only after this, and
                    // onActiveComplete then logs the new value.
                    UMRemoteConfig.getInstance().activeFetchConfig()
                }

                override fun onActiveComplete() {
                    eventLogger.logDebug {
                        "updateOnlineConfig onActiveComplete ${
                            getConfig(
                                "app_ad_configure", ""
                            )
                        }"
                    }
                }
            })
        return Unit
    }


    private val adPosCountKey = "ad_pos_count"
    private val logErrorKey = "log_error"
    private val shareKey = "share"
    private var cache = HashMap<String, String>()

    /**
     * initState is set first, because updateOnlineConfig returns early while it is null; logBoot
     * runs last, after UMConfigure.init.
     */
    override fun init() {
        initState = "inited"
        eventLogger.logDebug { "init" }
        updateOnlineConfig()
        UMConfigure.init(
            application.applicationContext, UMConfigure.DEVICE_TYPE_PHONE, null
        )
        logBoot()
    }
}
