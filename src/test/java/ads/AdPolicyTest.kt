/*
 * Checks AdManager's gates under Robolectric. Ads start off, stay off for a version listed in
 * app_ad_configure, and turn on once runInDuration_ad_enable_duration holds a time. A rewarded ad
 * grants only after that, and a second full ad inside the show gap is refused. Each test starts
 * the tracker, and the remote values are cleared afterwards.
 */
package ads

import ads2.LoggerFactory
import android.app.Activity
import app.ads.getPreferences
import com.umeng.cconfig.UMRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdPolicyTest {
    private val ads get() = LoggerFactory.lazyAdMgr().value

    @Before
    fun startAnalytics() {
        LoggerFactory.application = RuntimeEnvironment.getApplication()
        LoggerFactory.lazyTracker().value.init()
    }

    @After
    fun clearRemoteConfig() = UMRemoteConfig.getInstance().values.clear()

    @Test
    fun adsStayOffInTheFirstHourAndForAListedVersionThenStayOn() {
        assertFalse(AdManager.isAdEnabled)
        // Listing the running version in the comma-separated remote value keeps ads off.
        UMRemoteConfig.getInstance().values["app_ad_configure"] = AppInfo.getVersionName() + ",0.0.1"
        assertFalse(AdManager.isAdEnabled)
        UMRemoteConfig.getInstance().values.clear()
        getPreferences().putLong("runInDuration_ad_enable_duration", 1L)
        assertTrue(AdManager.isAdEnabled)
        // Once ads are on, the test expects them to stay on even when the stored time is the
        // current time.
        getPreferences().putLong("runInDuration_ad_enable_duration", System.currentTimeMillis())
        assertTrue(AdManager.isAdEnabled)
    }

    @Test
    fun rewardReachesTheCallerOnceAdsAreOn() {
        ads.onActivityResumed(Robolectric.buildActivity(Activity::class.java).setup().get())
        val granted = ArrayList<Boolean>()
        // The first round runs with ads off and is answered false; the duration written at its end
        // turns ads on, so the second round is granted.
        repeat(2) {
            ads.rewardedLoader.load("test") {}
            AdManager.showRewardAd("test") { granted.add(it) }
            getPreferences().putLong("runInDuration_ad_enable_duration", 1L)
        }
        assertEquals(listOf(false, true), granted)
    }

    @Test
    fun fullAdIsHeldBackWithinTheShowGap() {
        getPreferences().putLong("runInDuration_ad_enable_duration", 1L)
        ads.onActivityResumed(Robolectric.buildActivity(Activity::class.java).setup().get())
        val shown = ArrayList<Boolean>()
        repeat(2) {
            ads.interstitialLoader.load("test") {}
            AdManager.showFullAd("test", 10) { shown.add(it) }
        }
        // With a gap of 10, the second call straight after the first is refused.
        assertEquals(listOf(true, false), shown)
    }
}
