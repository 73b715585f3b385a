/*
 * Defines the contract for the ad layer: it exposes a config store, an activity holder and loader
 * slots for splash, interstitial, rewarded, banner, native and fullscreen ads. It also receives
 * activity lifecycle callbacks. The implementation behind the shared adFacade value is resolved in
 * AdServices.
 */
package ads2

import android.app.Activity
import android.app.Application
import ads.CurrentActivityHolder

interface AdFacade {

    /**
     * Returns an AdFacade, so a call can be chained straight onto other facade calls.
     */
    fun init(application: Application): AdFacade

    val configStore: ConfigStore

    val adLoaders: ArrayList<CachedAdLoader<*>>
    val activityHolder: CurrentActivityHolder

    val splashLoader: ViewAdController<*>
    val interstitialLoader: BaseAdController<*>
    val rewardedLoader: CachedAdLoader<*>
    val bannerLoaders: ArrayList<CachedAdLoader<*>>
    val nativeLoaders: ArrayList<CachedAdLoader<*>>
    val fullscreenLoader: ViewAdController<*>

    fun onActivityCreated(activity: Activity)

    fun onActivityStarted(activity: Activity)

    fun onActivityResumed(activity: Activity)

    fun onActivityPaused(activity: Activity)

    fun onActivityStopped(activity: Activity)

    fun onActivityDestroyed(activity: Activity)

    fun onActivitySaveState(activity: Activity)

    fun onActivityPreDestroy(activity: Activity)
}
