/*
 * Checks the rating prompt. With the stored first-use value at 1L, the home shows a five-star
 * prompt, and submitting it marks the app five-starred, hides the prompt and opens this package's
 * store page. A RateDialog composed hidden must let Back finish the activity.
 */
package app.rating

import android.app.Application
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ads.getPreferences
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class RatingPromptTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    @Test
    fun fiveStarPromptAfter48HoursRatesAndOpensTheStore() {
        // First use was long ago: the home shows the five-star prompt
        getPreferences().putLong("runInDuration_enabledAfterHour48", 1L)
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        rule.onNodeWithText("评五星").performClick()
        rule.onNodeWithText("给个五星好评", substring = true).assertExists()
        rule.onNodeWithText("提交评价").performClick()

        assertTrue(isFiveStarred)
        rule.onNodeWithText("给个五星好评", substring = true).assertDoesNotExist()
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun hiddenRateDialogThatBackCannotCloseLetsBackThrough() {
        // This content replaces the whole activity UI with just the dialog; its callback ignores
        // both arguments.
        rule.runOnUiThread { rule.activity.setContent { RateDialog(mutableStateOf(false), false) { _, _ -> } } }
        rule.waitForIdle()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Finishing shows that no enabled handler from the hidden dialog took the Back press.
        assertTrue(rule.activity.isFinishing)
    }
}
