/*
 * Every accessor returns a Lazy. The shared store, config store, ad facade and tracker are each
 * built once on first use, while loggers and player controllers are new for each Lazy. The store,
 * the ad facade and applicationLazy().value need application set first; reading them earlier
 * throws, as lateinit does.
 */
package ads2

import ads.PrefsStore
import android.app.Application
import app.ad.msdk.AdSdkInitializer
import app.analytics.UmengAnalytics
import cache.AnalyticsTracker

/**
 * The app's lazy service locator: the running Application, its stores, the ad facade and tagged loggers.
 */
object LoggerFactory {
    /** Recorded by the launcher activity (app.home.MainActivity) from its `application`. */
    lateinit var application: Application

    /**
     * The lambda fetches the "app_store" preferences in mode 0 (private) on each access, reading
     * application at that time.
     */
    private val store by lazy { PrefsStore { application.getSharedPreferences("app_store", 0) } }
    private val configStore by lazy { ConfigStore() }
    /**
     * Built once by AdSdkInitializer with the application, on the first read of any lazyAdMgr or
     * lazyService value.
     */
    private val adFacade: AdFacade by lazy { AdSdkInitializer().init(application) }
    private val tracker: AnalyticsTracker by lazy { UmengAnalytics() }

    /** Always the application recorded last (each test under Robolectric runs a new one). */
    fun applicationLazy(): Lazy<Application> = object : Lazy<Application> {
        // Reads the field on every access instead of caching it, so a replaced application is seen
        // at once.
        override val value: Application get() = application
        override fun isInitialized() = ::application.isInitialized
    }

    fun get(): Lazy<Application> = applicationLazy()

    fun lazyApplication(): Lazy<Application> = applicationLazy()

    fun createStore(): Lazy<PrefsStore> = lazy { store }

    fun prefsLazy(): Lazy<PrefsStore> = createStore()

    fun lazyConfigStore(): Lazy<ConfigStore> = lazy { configStore }

    fun lazyAdMgr(): Lazy<AdFacade> = lazy { adFacade }

    fun lazyService(): Lazy<AdFacade> = lazyAdMgr()

    fun lazyTracker(): Lazy<AnalyticsTracker> = lazy { tracker }

    /**
     * Each call makes a separate TagLogger with the given tag, so loggers are not shared between
     * callers.
     */
    fun createLogger(tag: String): Lazy<LogSink> = lazy { TagLogger().apply { this.tag = tag } }

    fun lazyLogger(tag: String): Lazy<LogSink> = createLogger(tag)

    fun lazyNamed(tag: String): Lazy<LogSink> = createLogger(tag)

    fun createLazyLogger(tag: String): Lazy<LogSink> = createLogger(tag)

    fun getLogger(tag: String): Lazy<LogSink> = createLogger(tag)

    fun logger(tag: String): Lazy<LogSink> = createLogger(tag)

    fun logD(tag: String): Lazy<LogSink> = createLogger(tag)

    fun create(tag: String): Lazy<LogSink> = createLogger(tag)

    fun createAppHolder(): Lazy<Application> = applicationLazy()

    fun lazyPrefs(): Lazy<PrefsStore> = createStore()

    fun createPlayerController(): Lazy<PlayerController> = lazy { PlayerController() }

    fun lazyInfo(): Lazy<LogSink> = createLogger("info")

    fun lazyTrace(): Lazy<LogSink> = createLogger("trace")

    fun lazyWarn(): Lazy<LogSink> = createLogger("warn")
}
