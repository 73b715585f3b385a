/*
 * Drives the main activity from launch under Robolectric. After 同意 is tapped, the splash ad and a
 * native popup appear; closing the popup reaches the home screen. A tap there is saved to prefs,
 * and a boot_count event must reach the analytics agent.
 */
package ads

import android.view.View
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ads.getPreferences
import com.umeng.analytics.MobclickAgent
import com.velvono.common.ad.R
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class AdLayerTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    @Test
    fun splashAdAfterItsTimeOutThenTheNativePopupClosesToTheHome() {
        // Ads on (the first hour is over); no remote config comes, so the splash waits its time-out, then shows its ad
        getPreferences().putLong("runInDuration_ad_enable_duration", 1L)
        // Clearing the recorded events first means the boot_count check only sees events from this
        // launch.
        MobclickAgent.events.clear()
        rule.onNodeWithText("同意").performClick()
        // Waits up to ten seconds for a 关闭 node, which only appears once an ad is on screen.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("关闭").fetchSemanticsNodes().isNotEmpty() }
        // A parent with a non-zero height shows the native ad was laid out, not merely added.
        assertTrue((rule.activity.findViewById<View>(R.id.native_ad_container)!!.parent as View).height > 0)
        rule.onAllNodesWithContentDescription("关闭").onFirst().performClick()
        rule.onNodeWithText("指令代码").assertIsDisplayed()
        rule.onNodeWithText("new").assertIsDisplayed().performClick()
        assertTrue(app.rating.prefs.getString("BoxHintWrap1") == "new")
        assertTrue(MobclickAgent.events.any { it.first == "boot_count" })
    }
}
