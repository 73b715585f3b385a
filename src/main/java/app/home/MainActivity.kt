/*
 * The order in onCreate matters. The application is recorded before anything reads the locator.
 * The lifecycle callbacks are registered before super.onCreate, so this activity's own creation
 * reaches the ad facade. Analytics is attached here but is initialised only after consent, from
 * MainContent.
 */
package app.home

import ads.MetaData
import ads.store
import ads2.LoggerFactory
import ads3.splashScreen
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.navigation2.ConsentScreen
import app.navigation2.isPrivacyAccepted
import app.theme.AppTheme
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Base of the app's Compose activities: records the application for the service locator (and the manifest's channel and publish date in its store), hands the activities'
 * lifecycle to the ad facade, and gates the content behind the privacy consent (then starts analytics) and the splash ad.
 */
open class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // LoggerFactory's store, ad facade and application lazy throw until this is set.
        LoggerFactory.application = application
        store.putString("MANDI_CHANNEL", MetaData["UMENG_CHANNEL"])
        // The manifest's publish date, written as yyyy-MM-dd, is parsed in the device's default
        // time zone and stored as epoch milliseconds.
        store.putLong("MANDI_PUBLISH_TIME", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(MetaData["MANDI_PUBLISH_TIME"])!!.time)
        // Removing first keeps a single registration when several activities or recreations run
        // this onCreate; without it, each lifecycle event would reach the facade more than once.
        application.unregisterActivityLifecycleCallbacks(AdLifecycle)
        application.registerActivityLifecycleCallbacks(AdLifecycle)
        LoggerFactory.lazyTracker().value.attachApplication(application)
        super.onCreate(savedInstanceState)
    }

    @Composable
    fun MainContent(showSplash: Boolean, content: @Composable () -> Unit) {
        AppTheme {
            // Starts from the stored consent and survives recreation through rememberSaveable.
            val agreed = rememberSaveable { mutableStateOf(isPrivacyAccepted) }
            ConsentScreen(agreed)
            if (agreed.value) {
                // Keyed on Unit, so init runs once each time the consented content enters
                // composition.
                LaunchedEffect(Unit) { LoggerFactory.lazyTracker().value.init() }
                splashScreen(showSplash, content)
            }
        }
    }

    /**
     * Forwards every activity lifecycle event to the ad facade, which is built on the first event.
     */
    private object AdLifecycle : Application.ActivityLifecycleCallbacks {
        private val ads by LoggerFactory.lazyAdMgr()
        override fun onActivityCreated(activity: Activity, state: Bundle?) = ads.onActivityCreated(activity)
        override fun onActivityStarted(activity: Activity) = ads.onActivityStarted(activity)
        override fun onActivityResumed(activity: Activity) = ads.onActivityResumed(activity)
        override fun onActivityPaused(activity: Activity) = ads.onActivityPaused(activity)
        override fun onActivityStopped(activity: Activity) = ads.onActivityStopped(activity)
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = ads.onActivitySaveState(activity)
        override fun onActivityPreDestroyed(activity: Activity) = ads.onActivityPreDestroy(activity)
        override fun onActivityDestroyed(activity: Activity) = ads.onActivityDestroyed(activity)
    }
}
