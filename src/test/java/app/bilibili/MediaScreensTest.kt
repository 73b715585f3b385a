/*
 * Tests the media screens of the main activity against SiteStandIn's videos. It covers: lists and
 * grids that page on scroll, a list model asked for more while loading, search keywords encoded in
 * the web view's URL, the player's headers, a web page kept across redraws, keyword filtering, and
 * playback with pause, resume and back. Also covered are the video tab, a strategy article, and
 * recovery after a failed fetch. The helpers walk the view tree to find classic views hosted
 * inside Compose.
 */
package app.bilibili

import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.navigation.NavHelper
import app.player.Player
import app.feedback.ui.FeedbackStateHolder
import app.wiki.ui.LocalStrategySpider
import app.youku.spider.BilibiliSpider
import app.youku.spider.YoukuSpider
import com.lanmetec.ui.componets.webview.JSWebView
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import spider.MediaSource
import standin.SiteStandIn
import ui.webview.WebViewContent

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class MediaScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    /**
     * The query that makes YoukuSpider list one owner's videos; SiteStandIn's videos from that
     * owner carry the same value as their user.
     */
    private val ownerVideos = "UMzMyNTI3MjczNg=="

    @Before
    fun agree() {
        // Starts SiteStandIn, taps 同意 and runs six seconds of the test clock, so every test begins
        // on the home screen.
        SiteStandIn.start()
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        rule.onNodeWithText("指令代码").assertExists()
    }

    /** Opens news_detail for the first entry [spider] lists, as a tap on its NewsItemCard does. */
    private fun openFirstOf(spider: MediaSource, page: Int = 0) {
        val media = runBlocking { spider.loadMedias(page, 20) }.first()
        // The spider is queried directly and only the first entry is used; the upload holder
        // carries that media into the news_detail route.
        rule.runOnUiThread { FeedbackStateHolder.getUploadHolder().setValue(media).navigateTo("news_detail") }
    }

    /**
     * Polls for up to ten seconds, because loads finish on other threads.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Lists a view and all its descendants depth-first with the root first, so find returns the
     * first match in that order.
     */
    private fun views(view: View = rule.activity.window.decorView): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(): T? = views().filterIsInstance<T>().firstOrNull()

    private fun show(content: @Composable () -> Unit) = rule.runOnUiThread { rule.activity.setContent(content = content) }

    @Test
    fun videoListShowsTheOwnersVideosAndPagesOnScroll() {
        openFirstOf(YoukuSpider().apply { setQuery(ownerVideos) })
        val owners = SiteStandIn.videos.filter { it.user == ownerVideos }
        waitFor(owners[0].title)
        // the 11th video is on the second page: it is loaded once the list is scrolled to its end
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(owners[10].title)) }.isSuccess }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(owners.last().title))
    }

    @Test
    fun gridWhoseLastRowIsFullPagesOnScroll() {
        // With two columns, a first page of ten videos ends on a full row, so the eleventh title
        // only appears if the grid still asks for the next page.
        show { SpiderScreen(spider = YoukuSpider().apply { setQuery(ownerVideos) }, columns = 2) }
        val owners = SiteStandIn.videos.filter { it.user == ownerVideos }
        waitFor(owners[0].title)
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(owners[10].title)) }.isSuccess }
    }

    @Test
    fun lastRowShownAgainWhileTheNextPageLoadsSkipsNoPage() {
        val model = MediaListViewModel(YoukuSpider().apply { setQuery("方舟生存进化") })
        // Waits until neither the first-page loader nor the load-more loader is loading, idling
        // Compose on each check.
        val settled = { rule.waitUntil(10_000) { rule.waitForIdle(); !model.firstLoader.loadingState.value && !model.loadMoreLoader.loadingState.value } }
        rule.runOnUiThread { model.refresh() }
        settled()
        // Two loadMore calls in a row while one is running must neither skip nor repeat a page:
        // the final items must match the full search result in order.
        rule.runOnUiThread { model.loadMore(); model.loadMore() }
        settled()
        rule.runOnUiThread { model.loadMore() }
        settled()
        assertEquals(SiteStandIn.search("方舟生存进化").map { it.title }, model.items.map { it.title })
    }

    @Test
    fun videoSearchKeepsThePlusAndPercentOfItsKeyword() {
        rule.runOnUiThread { NavHelper.navigateWithArg("wiki_media_list", "C++ 100%") }
        // The keyword must arrive form-encoded: + becomes %2B, the space becomes + and % becomes
        // %25.
        rule.waitUntil(10_000) { find<JSWebView>()?.let { shadowOf(it).lastLoadedUrl } == "https://m.bilibili.com/search?keyword=C%2B%2B+100%25" }
    }

    @Test
    fun playerSendsTheUserAgentItIsGiven() {
        show { Player(mutableStateOf("https://v.example/ua.mp4"), "UA/1", 100.dp) }
        rule.waitUntil(10_000) { find<VideoView>() != null }
        // VideoView keeps its headers in a private field, which is read here by reflection.
        assertEquals(mapOf("User-Agent" to "UA/1"), VideoView::class.java.getDeclaredField("mHeaders").apply { isAccessible = true }.get(find<VideoView>()))
    }

    @Test
    fun webPageRedrawnWithTheSameUrlKeepsThePageTheUserOpened() {
        val redraw = mutableStateOf(0)
        // Reading redraw.value makes each increment recompose WebViewContent with the same URL;
        // the page loaded by hand must survive instead of the first URL loading again.
        show { redraw.value; WebViewContent(url = "https://m.bilibili.com/search?keyword=a", onBack = {}, params = ViewGroup.LayoutParams(-1, -1)) }
        rule.waitUntil(10_000) { find<JSWebView>() != null }
        val web = find<JSWebView>()!!
        rule.runOnUiThread { web.loadUrl("https://m.bilibili.com/video/av1") }
        redraw.value++
        rule.waitForIdle()
        assertEquals("https://m.bilibili.com/video/av1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun keywordSearchListsOnlyMatchingVideos() {
        openFirstOf(BilibiliSpider().apply { setKeyword("霸王龙") })
        waitFor("方舟生存进化 霸王龙培育攻略")
        rule.onNodeWithText("方舟生存进化 霸王龙驯服教程").assertExists()
        // With substring = true, any node that contains 迅猛龙 anywhere fails the check.
        rule.onNodeWithText("迅猛龙", substring = true).assertDoesNotExist()
    }

    @Test
    fun detailPlaysTheChosenVideoWithPauseResumeAndBack() {
        openFirstOf(YoukuSpider().apply { setQuery(ownerVideos) })
        val chosen = SiteStandIn.videos[1]
        waitFor(chosen.title)
        rule.onNodeWithText(chosen.title).performClick()
        rule.waitUntil(10_000) { find<JSWebView>()?.let { shadowOf(it).lastLoadedUrl } == "https://player.youku.com/embed/X${chosen.id}" }

        // the page loads its stream; the spider checks it with the site and hands it to the player
        val stream = "https://valipl.cp31.ott.cibntv.net/youku/${chosen.id}.mp4?sid=1"
        // Calling the client's onLoadResource imitates the page fetching its stream; the player
        // showing exactly that URI proves the spider accepted it.
        rule.runOnUiThread { find<JSWebView>()!!.let { shadowOf(it).webViewClient.onLoadResource(it, stream) } }
        rule.waitUntil(10_000) { find<VideoView>() != null }
        val video = find<VideoView>()!!
        assertEquals(stream, VideoView::class.java.getDeclaredField("mUri").apply { isAccessible = true }.get(video).toString())
        val player = shadowOf(video)
        assertEquals(ShadowVideoView.START, player.currentVideoState)

        // Moving the activity back to STARTED pauses it, and the player must pause too, then start
        // again on RESUMED.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(ShadowVideoView.START, player.currentVideoState)

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("指令代码").assertExists()
        rule.onNodeWithText(chosen.title).assertDoesNotExist()
    }

    @Test
    fun videoTabListsTheGamesVideosAndATapOpensOne() {
        rule.onNodeWithText("视频").performClick()
        val chosen = SiteStandIn.search("方舟生存进化")[2]
        waitFor(chosen.title)
        rule.onNodeWithText(chosen.title).performClick()
        // A tap from the video tab opens the video's bilibili page by its id.
        rule.waitUntil(10_000) { find<JSWebView>()?.let { shadowOf(it).lastLoadedUrl } == "https://www.bilibili.com/video/av${chosen.id}" }
    }

    @Test
    fun strategyGuideOfTheSecondPageOpensAsArticleText() {
        // page = 1 takes LocalStrategySpider's second page; its first entry must load into the web
        // view as HTML data, not as a URL.
        openFirstOf(LocalStrategySpider(), page = 1)
        rule.waitUntil(10_000) { find<JSWebView>()?.let { shadowOf(it).lastLoadDataWithBaseURL }?.data?.contains("霸王龙伤害很高") == true }
    }

    @Test
    fun failedFetchLeavesTheListEmptyAtItsBottomUntilARetryLoadsIt() {
        val spider = BilibiliSpider().apply { setKeyword("霸王龙") }
        val media = runBlocking { spider.loadMedias(0, 20) }.first()
        val host = System.getProperty("site.host")
        // Pointing site.host at port 1 on the local machine makes the fetches fail while
        // news_detail opens; the finally block restores the old value.
        System.setProperty("site.host", "http://127.0.0.1:1")
        try {
            rule.runOnUiThread { FeedbackStateHolder.getUploadHolder().setValue(media).navigateTo("news_detail") }
            // Waits half a second of real time, because the failing fetch runs off the Compose
            // test clock.
            Thread.sleep(500)
            rule.waitForIdle()
            // Only the Bottom marker is shown, so the failed load left the list empty.
            rule.onNodeWithText("Bottom").assertExists()
            rule.onNodeWithText("霸王龙", substring = true).assertDoesNotExist()
        } finally {
            System.setProperty("site.host", host)
        }
        // an empty list asks again on its next redraw: once the site answers, the entries come
        waitFor("方舟生存进化 霸王龙驯服教程")
    }
}
