/*
 * Implements AdFacade with placeholder loaders, so callers get working objects without real ad
 * traffic. Each slot gets its own StubStringLoader instance, and every lifecycle callback is left
 * empty. init ignores the application and hands back this same manager.
 */
package ads2

import android.app.Activity
import android.app.Application
import ads.CurrentActivityHolder

class AdManager : AdFacade {

    private var ready = false

    override fun init(application: Application): AdFacade {
        return this
    }

    val isReady get() = ready

    /**
     * Unlike the other slots, this list starts with a StringAdController rather than a stub.
     */
    override val adLoaders: ArrayList<CachedAdLoader<*>> = arrayListOf(StringAdController())

    override val configStore: ConfigStore = ConfigStore()

    override val splashLoader: ViewAdController<*> = StubStringLoader()
    override val interstitialLoader: BaseAdController<*> = StubStringLoader()
    override val rewardedLoader: CachedAdLoader<*> = StubStringLoader()
    override val bannerLoaders: ArrayList<CachedAdLoader<*>> = arrayListOf(StubStringLoader())
    override val nativeLoaders: ArrayList<CachedAdLoader<*>> = arrayListOf(StubStringLoader())
    override val fullscreenLoader: ViewAdController<*> = StubStringLoader()

    override val activityHolder: CurrentActivityHolder = CurrentActivityHolder()

    /**
     * Stub loader: the load callback always receives null, the show callback always receives true,
     * isReady always answers true, and destroying does nothing.
     */
    class StubStringLoader : CachedAdLoader<String>() {

        override fun isReady(ad: String?): Boolean {
            return true;
        }

        // Passing null reports an empty load, so nothing is handed to the cache by this loader.
        override fun createLoader(): (Activity, (String?) -> Unit) -> Unit = { _, onloader ->
            onloader.invoke(null)
        }

        override fun createShower(): (Activity, String, (Boolean) -> Unit) -> Unit = { _, _, onshower ->
            onshower.invoke(true)
        }

        override fun createDestroyer(): (String) -> Unit = { _ -> }
    }

    /**
     * Each lifecycle hook below is intentionally empty, so forwarding callbacks here has no
     * effect.
     */
    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveState(activity: Activity) {
    }

    override fun onActivityPreDestroy(activity: Activity) {
    }
}
