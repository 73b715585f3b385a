/*
 * Plays the guessing game, reached from a creature's detail through the dino park. openGame walks
 * that path and returns the answer from FeedbackStateHolder's pending state, whose pendingFeedback
 * list also names the offered options. The tests answer right, answer wrong, or start with no
 * energy, then check the saved guess_chance count and what the screen offers.
 */
package app.guess

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import app.feedback.ui.FeedbackStateHolder
import app.wiki.WikiHelper
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class GuessGameTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    /**
     * Polls for up to 10,000 ms until some node contains the text, and fails with a timeout if
     * none appears.
     */
    private fun waitFor(text: String) = rule.waitUntil(10000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Opens the game as the program does: creature detail → dino park → 寻找恐龙 !; answers the question's name. */
    private fun openGame(): String {
        rule.onNodeWithText("同意").performClick()
        waitFor("霸王龙")
        rule.onNodeWithText("霸王龙").performClick()
        val parkButton = "在恐龙公园驯服霸王龙后,方可合照"
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(parkButton))
        // After scrolling the scrollable node to it, the button is triggered through its semantics
        // click action.
        rule.onNodeWithText(parkButton).performSemanticsAction(SemanticsActions.OnClick)
        waitFor("寻找恐龙 !")
        rule.onNodeWithText("寻找恐龙 !").performClick()
        waitFor(RescueConfig.guessPrompt)
        return FeedbackStateHolder.getPendingState().text
    }

    /**
     * Returns the first option name that is not the answer and is on screen; throws if no such
     * option is shown.
     */
    private fun wrongName(question: String) = FeedbackStateHolder.getPendingState().pendingFeedback
        .map { it.name }.first { it != question && rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun rightAnswerRescuesTheCreatureAndOffersIt() {
        val question = openGame()
        rule.onNodeWithText(question).performClick()
        waitFor("恭喜您成功将《$question》救出！")
        val role = FeedbackStateHolder.getPendingState().pendingFeedback.first { it.name == question }
        // A correct answer adds the creature's id to the favourites.
        assertTrue(WikiHelper.getFavIds().contains(role.id))
        rule.onNodeWithText("收下《$question》").performClick()
        waitFor("查看 $question 相关视频")
    }

    @Test
    fun wrongAnswerCostsEnergyAndOpensTheFailDialog() {
        val question = openGame()
        // Lists the option names that currently have a node; it is read again after the wrong
        // answer to compare.
        val shown = { FeedbackStateHolder.getPendingState().pendingFeedback.map { it.name }.filter { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        val options = shown()
        rule.onNodeWithText(wrongName(question)).performClick()
        waitFor("回答错误！能量-1")
        // The default -1 makes a missing key fail; after one wrong answer the count reads 2.
        assertEquals(2, prefs.getInt("guess_chance", -1))
        assertEquals(options, shown()) // the answers stay as they were
    }

    @Test
    fun withoutEnergyNoAnswerUntilARefill() {
        prefs.putInt("guess_chance", 0)
        prefs.putLong("energyCount_add", System.currentTimeMillis())
        val question = openGame()
        waitFor("能量已耗尽")
        rule.onNodeWithText(question).assertDoesNotExist()
        // one interval later the clock gives one back
        prefs.putLong("energyCount_add", System.currentTimeMillis() - 10 * 60 * 1000)
        rule.mainClock.advanceTimeBy(1100)
        waitFor(question)
        assertEquals(1, prefs.getInt("guess_chance", -1))
    }
}
