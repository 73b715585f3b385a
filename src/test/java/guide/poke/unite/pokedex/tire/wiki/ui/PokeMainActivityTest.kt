/*
 * Compose UI tests of PokeMainActivity under Robolectric, acting through on-screen texts from the
 * consent gate through the home tabs to the exit sheet and the chat. The rule starts the activity
 * for each test. The init block starts SiteStandIn each time the class is constructed, which JUnit
 * does once per test, before the rule launches the activity. Back presses go through the
 * activity's OnBackPressedDispatcher on the UI thread, and the consent documents are found as
 * plain TextViews by walking the view tree.
 */
package guide.poke.unite.pokedex.tire.wiki.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import ads.AppInfo
import app.ads.getPreferences
import app.home.MainScreen
import app.navigation.NavHelper
import app.wiki.ui.MainScreenViewModelImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class PokeMainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    init { standin.SiteStandIn.start() }

    @Test
    fun homeTabsSwitchAndBackOpensExitSheet() {
        rule.onNodeWithText("同意").performClick()
        // Moves the rule's main clock six seconds on, so time-based steps after agreeing run
        // without real waiting.
        rule.mainClock.advanceTimeBy(6_000)
        listOf("视频", "攻略", "指令代码", "物品").forEach { rule.onNodeWithText(it).assertIsDisplayed() }

        rule.onNodeWithText("视频").performClick()
        // A text on the video tab that must disappear when another tab is selected and come back
        // on return.
        rule.onNodeWithText("方舟生存进化").assertIsDisplayed()
        rule.onNodeWithText("指令代码").performClick()
        rule.onNodeWithText("指令代码").assertIsSelected()
        rule.onNodeWithText("方舟生存进化").assertDoesNotExist()
        rule.onNodeWithText("视频").performClick()
        rule.onNodeWithText("方舟生存进化").assertIsDisplayed()

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("退出软件").performClick()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun backOnAHomeWithoutHistoryOpensTheExitSheet() {
        // Replaces the content with a bare MainScreen and a new view model, so there is no back
        // stack and back falls through to the exit sheet.
        rule.runOnUiThread { rule.activity.setContent { MainScreen(MainScreenViewModelImpl()) } }
        rule.waitForIdle()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("退出软件").assertExists()
    }

    @Test
    fun declinedConsentFinishesWithoutHome() {
        rule.onNodeWithText("暂不使用").performClick()
        assertTrue(rule.activity.isFinishing)
        rule.onNodeWithText("指令代码").assertDoesNotExist()
    }

    @Test
    fun agreedConsentIsStoredAndSkipsTheGateNextStart() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        // Closes the first activity; the new launch must find the stored agreement and show the
        // home tabs directly.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(PokeMainActivity::class.java).use {
            rule.mainClock.advanceTimeBy(6_000)
            rule.onNodeWithText("指令代码").assertIsDisplayed()
            rule.onNodeWithText("同意").assertDoesNotExist()
        }
    }

    /**
     * Every view from the decor view down, in pre-order, whether shown or not.
     */
    private fun views(view: View = rule.activity.window.decorView): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The text of the document the open sheet shows (only the sheet's copy ends with the version). */
    private fun sheetText() = rule.waitForIdle().let { views() }.filterIsInstance<TextView>().map { it.text.toString() }
        .single { it.contains(AppInfo.getFullVersion()) }

    /**
     * First line of the sheet's text, used as its title; the link tests check how it ends.
     */
    private fun sheetHeading() = sheetText().substringBefore('\n')

    @Test
    fun consentLinksOpenTheirOwnDocuments() {
        rule.onNodeWithText("《用户使用协议》").performClick()
        assertTrue(sheetHeading().endsWith("用户协议"))
        // Closes the first sheet so the second link is on screen again.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("《隐私政策》").performClick()
        assertTrue(sheetHeading().endsWith("隐私政策"))
        assertTrue(AppInfo.getFullVersion().endsWith(".official") && sheetText().contains(".2026-12-11."))
    }

    @Test
    fun chatBadgeOpensTheChat() {
        getPreferences().putLong("runInDuration_ad_enable_duration", 1L) // the chat badge shows while ads are on
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        // The badge reads new, and clicking it must navigate to the wiki_chat route.
        rule.onNodeWithText("new").performClick()
        assertEquals("wiki_chat", NavHelper.controller!!.currentDestination!!.route)
    }
}
