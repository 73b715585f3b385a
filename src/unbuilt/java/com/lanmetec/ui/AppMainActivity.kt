/*
 * Hosts the app's Compose UI behind an agreement screen and, once it is accepted, draws the
 * overlay plus an app-open full-screen ad when the foreground flag is set and the session allows
 * ads. Subclasses may override the bar colour, icon tint, permission list and agreement handling,
 * which onCreate reads while composing. Lifecycle callbacks call the framework first and then
 * forward to lifecycleHandler when it is set; onStop also reports to AppStopTracker.
 */
package com.lanmetec.ui

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.lanmetec.ui.componets.ad.AdUIFullScreen
import ads.AdType
import core.AdProvider
import core.ForegroundTracker
import core.LifecycleHandler
import permission.PermissionStore
import session.SessionState
import startup.AgreementScreen
import startup.EventBus
import startup.Launcher
import stats.AdLogger
import app.theme.AppTheme
import app.theme.ProvideAppTheme
import app.theme.colors
import util.AdSettings
import util.AppLifecycleClock
import util.AppStopTracker

abstract class AppMainActivity : ComponentActivity() {

    private var lifecycleHandler: LifecycleHandler? = null
    /**
     * Drawn inside the full-size Box after agreement, beneath any app-open ad; starts as the
     * Launcher's overlay.
     */
    var overlayContent: @Composable () -> Unit = Launcher.instance.overlay()
    private var initialized = false

    @Composable
    open fun darkIcon(): Boolean {
        // Dark icons only for light bars: white (luminance 1.0) gives true, black (0.0) gives
        // false, and exactly 0.5 gives false.
        return systemBarsColor().luminance() > 0.5f
    }

    /**
     * Returns the PermissionStore list, or an empty array when the throttled block keyed
     * "permission" runs; the resulting size is posted to EventBus.
     */
    open fun getPermissions(): Array<String> {
        var permissions = PermissionStore.instance.permissions()
        AdSettings.throttle("permission", 10 * 60L) {
            permissions = arrayOf()
        }
        SessionState.instance.canShowAd()
        EventBus.get().post {
            "isChannel = result=${permissions.size}"
        }
        return permissions
    }

    /**
     * Marks agreement before running the session's agree action, so the action sees the agreement
     * already recorded.
     */
    open fun handleAgreement() {
        AgreementScreen.markAgreed()
        SessionState.instance.agreeAction().invoke()
    }

    @Composable
    open fun systemBarsColor(): Color {
        return AppTheme.colors().primary
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    override fun onBackPressed() {
        super.onBackPressed()
        lifecycleHandler?.onBackPressed(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hardware acceleration is set on the window before any content is attached.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        setContent {
            ProvideAppTheme {
                val systemUiController = rememberSystemUiController()
                val useDarkIcons = darkIcon()
                systemUiController.setSystemBarsColor(
                    color = systemBarsColor(),
                    darkIcons = useDarkIcons
                )
                // The trailing block holds the main content and logs the clock reading each time
                // it composes.
                AgreementScreen.Show(
                    onAgree = { handleAgreement() },
                    permissions = getPermissions()
                ) {
                    AdLogger.log("initSDKAfterAgree", "bootInfo", "elapsedRealtime" to AppLifecycleClock.instance.now())
                    Box(Modifier.fillMaxSize()) {
                        val movedToForegroundCountFlow = ForegroundTracker.instance.movedToForeground()
                        // Collecting as state recomposes the ad branch whenever the Boolean
                        // foreground flag changes.
                        val movedToForegroundCount = movedToForegroundCountFlow.collectAsState()
                        overlayContent()
                        AdLogger.log("movedToForegroundCount", "app_open", "count" to movedToForegroundCount.value)
                        if (movedToForegroundCount.value && SessionState.instance.canShowAd()) {
                            // Because remember sits inside the if, the flag leaves composition
                            // when the condition turns false, so the next true starts at true and
                            // shows a fresh ad; closing only hides the current one.
                            var showFullScreenAd by remember { mutableStateOf(true) }
                            if (showFullScreenAd) {
                                // Shows the APP_OPEN ad group, fetched with a null second
                                // argument, with no delay.
                                val appOpenAdGroup = AdProvider.instance.config().getAdGroup(AdType.APP_OPEN, null)
                                AdUIFullScreen(
                                    adGroup = appOpenAdGroup,
                                    delayMillis = 0L,
                                    onShow = {},
                                    onClose = {
                                        showFullScreenAd = false
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleHandler?.onDestroy(this)
    }

    override fun onPause() {
        super.onPause()
        lifecycleHandler?.onPause(this)
    }

    override fun onRestart() {
        super.onRestart()
        lifecycleHandler?.onRestart(this)
    }

    override fun onResume() {
        super.onResume()
        lifecycleHandler?.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        lifecycleHandler?.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        lifecycleHandler?.onStop(this)
        AppStopTracker.instance.track(this)
    }
}
