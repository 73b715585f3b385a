/*
 * Walks the wiki screens end to end: the creature grid and detail, an item filter chip, the dino
 * park count, the personalisation switch across recreation, copying a code, the handbook category
 * list, Back from an item detail, and the handbook preview. Each test accepts consent and advances
 * the clock 6,000 ms. The helpers poll for text, scroll the one scrollable node, and click a tab
 * by its label.
 */
package app.wiki.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import ads.store
import app.wiki.RoleInfoBasic
import app.navigation.NavHelper
import app.wiki.WikiHelper
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class WikiScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    /**
     * JUnit creates a new instance for each test, so this runs before every test, after the rule
     * field exists but before the rule launches the activity.
     */
    init { standin.SiteStandIn.start() }

    private fun waitFor(text: String) = rule.waitUntil(10000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun scrollTo(text: String) {
        // onNode needs exactly one scrollable node on screen, otherwise the scroll fails.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
    }

    private fun openTab(label: String) {
        // Takes the last node with the label, so a tab whose text also appears earlier in the
        // content is still the one clicked.
        rule.onAllNodesWithText(label).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    }

    @Test
    fun creatureGridListsTheAssetAndATapOpensTheDetail() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        waitFor("霸王龙")
        rule.onNodeWithText("三角龙").assertExists()
        rule.onNodeWithText("霸王龙").performClick()
        waitFor("查看 霸王龙 相关视频")
        rule.onNodeWithText("驯服食物").assertExists()
        rule.onNodeWithText("体重:500").assertExists()
    }

    @Test
    fun filterChipNarrowsTheItemList() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        openTab("物品")
        waitFor("石镐")
        // The 远程 chip keeps 十字弩 and 弓 and removes 石镐 from the list.
        rule.onNodeWithText("远程").performClick()
        waitFor("十字弩")
        rule.onNodeWithText("弓").assertExists()
        rule.onNodeWithText("石镐").assertDoesNotExist()
    }

    @Test
    fun tamedFavouriteCountsInTheDinoPark() {
        // Saved before launch, so this one tamed creature makes the count (1/11).
        WikiHelper.saveFavStatus(RoleInfoBasic(id = "c_raptor", fav = mutableStateOf(true)))
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        waitFor("霸王龙")
        rule.onNodeWithText("霸王龙").performClick()
        scrollTo("在恐龙公园驯服霸王龙后,方可合照")
        rule.onNodeWithText("在恐龙公园驯服霸王龙后,方可合照").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("恐龙公园完善度")
        rule.onNodeWithText("恐龙公园完善度:(1/11)").assertExists()
        rule.onNodeWithText("迅猛龙").assertExists()
    }

    @Test
    fun personalisationSwitchedOffStaysOffWhenTheScreenIsRecreated() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        waitFor("霸王龙")
        // The clickable sibling of the title text opens the screen that holds the single
        // toggleable node.
        rule.onNode(hasClickAction() and hasAnySibling(hasText("方舟生存进化助手"))).performClick()
        rule.onNode(isToggleable()).performClick()
        rule.waitForIdle()
        assertFalse(store.getBoolean("personal_enable", true))
        // Recreation rebuilds the activity, so the clock is advanced again and the flag must still
        // read false; its default of true makes a missing key fail.
        rule.activityRule.scenario.recreate()
        rule.mainClock.advanceTimeBy(6_000)
        waitFor("霸王龙")
        assertFalse(store.getBoolean("personal_enable", true))
    }

    @Test
    fun codeListShowsTheAssetCodesAndATapCopiesTheCommand() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        openTab("指令代码")
        waitFor("admincheat fly")
        scrollTo("admincheat summon Rex_Character_BP_C")
        rule.onNodeWithText("admincheat forcetame", substring = true).performClick()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first clip item must hold exactly the command text of the entry that was tapped.
        assertEquals("admincheat forcetame", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun homeHandbookMoreOpensTheWholeCategoryList() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        openTab("攻略")
        waitFor("驯服霸王龙")
        scrollTo("更多")
        // Index 0 is the first 更多 link; the category list then shows 茅草, and 石头 opens a detail
        // with 能合成:.
        rule.onAllNodesWithText("更多")[0].performClick()
        waitFor("茅草")
        rule.onNodeWithText("石头").performClick()
        waitFor("能合成:")
    }

    @Test
    fun backLeavesAnItemDetail() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        openTab("物品")
        waitFor("长矛")
        rule.onNodeWithText("长矛").performClick()
        waitFor("查看 长矛 相关视频")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // One Back leaves the detail, and the item list with 长矛 is shown again.
        rule.onNodeWithText("查看 长矛 相关视频").assertDoesNotExist()
        rule.onNodeWithText("长矛").assertExists()
    }

    @Test
    fun completedDinoParkHasNothingLeftToFind() {
        // All 11 ids are saved as favourites, so the park reads (11/11) and shows no 寻找恐龙 !
        // button.
        listOf("c_rex", "c_raptor", "c_trike", "c_ptero", "c_dodo", "c_saber", "c_mammoth", "c_ankylo", "c_spino", "c_megalodon", "c_argentavis")
            .forEach { WikiHelper.saveFavStatus(RoleInfoBasic(id = it, fav = mutableStateOf(true))) }
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        rule.runOnUiThread { NavHelper.navigateTo("dino_park") }
        waitFor("恐龙公园完善度:(11/11)")
        rule.onNodeWithText("寻找恐龙 !").assertDoesNotExist()
    }

    @Test
    fun handbookPreviewPicksDistinctEntries() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        openTab("攻略")
        waitFor("驯服霸王龙")
        scrollTo("更多")
        val shown = listOf("木头", "石头", "茅草", "纤维", "燧石", "兽皮", "金属锭", "石镐", "石斧", "十字弩", "简易手枪")
            .map { rule.onAllNodesWithText(it).fetchSemanticsNodes().size }
        // Of the 11 candidate names, none may appear twice and 7 in total are shown, so the
        // preview holds 7 distinct entries.
        assertTrue(shown.all { it <= 1 })
        assertEquals(7, shown.sum())
    }
}
