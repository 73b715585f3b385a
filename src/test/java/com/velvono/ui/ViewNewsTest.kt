/*
 * Tests for the news lists, article pages, video players, search and a failed fetch, run against
 * the site host set in the "site.host" system property before launch. Lists load on a background
 * thread, so tests poll with waitFor while idling the main looper. Row names are read from the
 * adapter's mElements and compared with SiteStandIn.articles and SiteStandIn.videos, not taken
 * from the screen. WebView flows are driven by calling the shadow WebView's client callbacks and
 * the JS bridge directly, as a loaded page would.
 */
package com.velvono.ui

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderFactory
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.diamon.DiamondFragment
import com.velvono.ui.diamon.WebPlayerFragment
import com.velvono.ui.fragment.comment.FavFragment
import com.velvono.ui.fragment.comment.SearchFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.news.MandiNewsFragment
import com.velvono.ui.fragment.news.MandiNewsSingleFragment
import com.velvono.ui.fragment.news.TouTiaoAuthorFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.ui.fragment.news.WebViewRecycleAble
import com.velvono.ui.fragment.picture.PicturesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.SiteStandIn
import start.ViewStart

@RunWith(RobolectricTestRunner::class)
class ViewNewsTest {

    /**
     * The default argument calls SiteStandIn.start() on every call that gives no host. The
     * property is set before launch so it is in place when the app starts.
     */
    private fun main(siteHost: String = SiteStandIn.start()): Activity {
        System.setProperty("site.host", siteHost)
        val privacy = ViewStart.launch()
        // Unlike the other test classes, the safe call skips a missing R.id.j view instead of
        // failing.
        privacy.findViewById<View>(R.id.j)?.performClick()
        return ViewStart.follow(privacy)
    }

    private val tabClass = Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab")

    private fun views(v: View, match: (View) -> Boolean): List<View> =
        (if (match(v) && v.isShown) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), match) } else emptyList()

    /**
     * Unlike ViewListsTest, this returns nothing, and tests keep using the same activity.
     */
    private fun openTab(main: Activity, index: Int) {
        views(main.window.decorView) { tabClass.isInstance(it) }[index].performClick()
        ViewStart.settle(main)
    }

    private fun tap(main: Activity, text: String) {
        val view = views(main.window.decorView) { it is TextView && it.text.toString() == text }.first()
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        ViewStart.settle(main)
    }

    /** Runs the main looper until [done] holds (the spiders load on a background thread). */
    private fun waitFor(done: () -> Boolean) {
        // The deadline is 10_000 ms from now.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round sleeps 20 ms, then runs every queued main-looper task, so results posted
            // from background threads are delivered. If the condition still fails after the
            // deadline, the final assert fails with "timed out".
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("timed out", done())
    }

    /**
     * Includes f itself, then its children recursively. filterNotNull drops null entries in the
     * child list.
     */
    private fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.filterNotNull().flatMap { all(it) }

    /**
     * reified lets filterIsInstance<T> check the runtime type. Only visible fragments of T are
     * returned.
     */
    private inline fun <reified T : Fragment> shown(main: Activity): List<T> =
        (main as FragmentActivity).supportFragmentManager.fragments.filterNotNull().flatMap { all(it) }
            .filterIsInstance<T>().filter { it.isVisible }

    private fun names(f: RoleFragment<*, *>) = f.adapter.mElements.map { it.name }.filter { it.isNotEmpty() } // ad rows have none

    @Test
    fun theNewsTabListsGuidesFromTheSiteAndPagesOnScroll() {
        val main = main()
        openTab(main, 0)
        val list = shown<MandiNewsSingleFragment>(main).first()
        waitFor { names(list).isNotEmpty() }
        // The first page must be exactly the first 8 non-question articles in site order, which
        // fixes the page size at 8.
        assertEquals(SiteStandIn.articles.filter { !it.wenda }.take(8).map { it.title }, names(list))
        // A scroll of 10_000 px reaches the list's end, which requests the next page. After it,
        // the list must hold every non-question article.
        list.getRecycleView().scrollBy(0, 10_000)
        waitFor { names(list).size > 8 }
        assertEquals(SiteStandIn.articles.filter { !it.wenda }.map { it.title }, names(list))
        list.getRecycleView().scrollBy(0, 10_000)
        ViewStart.settle(main)
        // After a second scroll, the last loaded title must be on screen, not only in the adapter.
        assertTrue(ViewStart.texts(main).contains(names(list).last()))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's text and image sizes, by which the page fits on the screen
    fun aQuestionsPageThatFitsOnTheScreenLoadsTheNextOnAPullUpAtItsEnd() {
        val main = main()
        openTab(main, 0)
        (views(main.window.decorView) { it is TextView && it.text == "问答" }.single().parent as View).performClick()
        ViewStart.settle(main)
        val questions = SiteStandIn.articles.filter { it.wenda }.map { it.title }
        // The questions page holds 10 rows. Any visible list whose names equal the first 10
        // questions is accepted.
        waitFor { shown<MandiNewsSingleFragment>(main).any { names(it) == questions.take(10) } }
        val list = shown<MandiNewsSingleFragment>(main).single { names(it) == questions.take(10) }
        val refresh = list.view!!.findViewById<View>(R.id.refresh_view)!!
        // A pull-up gesture on the refresh view: down at y 300, move to 200, up at 100, all at x
        // 100 and time 0, so the finger travels 200 px upward.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 100f))
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        waitFor { names(list).size > 10 }
        // After the pull, the list must hold every question in site order.
        assertEquals(questions, names(list))
    }

    @Test
    fun anArticleOpensFromTheListAndItsFavouriteIsKeptAfterARestart() {
        val main = main()
        openTab(main, 0)
        waitFor { ViewStart.texts(main).contains("霸王龙驯服心得") }
        tap(main, "霸王龙驯服心得")
        val page = shown<WebViewFragment>(main).single()
        // Waits until the first element is a WebPageInfo with non-empty html. The cast fails if it
        // is another kind.
        waitFor { page.adapter.mElements.isNotEmpty() && page.adapter.mElements[0].let { (it as WebViewFragment.WebPageInfo).html.isNotEmpty() } }
        ViewStart.settle(main)
        val web = views(page.view!!) { it is WebView }.single() as WebView
        // The article's content is checked in the data last passed to loadDataWithBaseURL.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("霸王龙的击晕与喂食"))
        // the page's picture tap, as its onclick calls the bridge, opens the pictures
        (shadowOf(web).getJavascriptInterface("js_runner") as WebViewRecycleAble.JsBridge).viewImage("http://img.4399.com/fzscjh/20001.jpg")
        ViewStart.settle(main)
        // Exactly one visible PicturesFragment must open. The back press then closes it before the
        // toolbar icon is tapped.
        assertEquals(1, shown<PicturesFragment>(main).size)
        main.onBackPressed()
        ViewStart.settle(main)
        page.view!!.findViewById<View>(R.id.toolbar_icon)!!.performClick()
        // The favourite is keyed by the article's page URL, not by its title.
        assertTrue(FavoriteMgr.isFavorite("http://news.4399.com/fzscjh/xinde/m/20001.html"))

        // A second launch against a fresh site. The 收藏 list can then show the article only if the
        // favourite was kept from the first run.
        val again = main()
        openTab(again, 1)
        (views(again.window.decorView) { it is TextView && it.text == "收藏" }.single().parent as View).performClick()
        ViewStart.settle(again)
        val favs = shown<FavFragment>(again).single()
        assertEquals(listOf("霸王龙驯服心得"), names(favs))
    }

    @Test
    fun anEntrysNewsPageSearchesItsNameAndAVideoOpensInThePlayer() {
        val main = main()
        tap(main, "木头")
        (views(main.window.decorView) { it is TextView && it.text == "资讯" }.first { it.parent.javaClass.name.contains("TabView") }.parent as View).performClick()
        ViewStart.settle(main)
        val list = shown<MandiNewsSingleFragment>(main).single()
        waitFor { names(list).isNotEmpty() }
        // The entry's news list must hold only the video matching the entry's name.
        assertEquals(listOf("方舟生存进化 木头快速采集"), names(list))

        tap(main, "方舟生存进化 木头快速采集")
        val player = shown<WebPlayerFragment>(main).single()
        val web = player.view!!.findViewById<ViewGroup>(R.id.contain_webview)!!.getChildAt(0) as WebView
        // Waits until the player's WebView has loaded the player page for this video's aid.
        waitFor { shadowOf(web).lastLoadedUrl?.contains("html5mobileplayer.html?aid=10023") == true }
        val loading = player.view!!.findViewById<View>(R.id.loading_view)!!
        assertEquals(View.VISIBLE, loading.visibility)
        // the player page finishes, then loads its stream: the spider takes it and the video shows
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // The reported resource is the video stream. Once it is taken, the loading view must be
        // hidden.
        shadowOf(web).webViewClient.onLoadResource(web, "https://upos-sz-mirrorcos.bilivideo.com/upgcxcode/10023.mp4?e=1")
        ViewStart.settle(main)
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun aToutiaoVideoPlaysItsStreamInTheDiamondPlayer() {
        val main = main()
        // a 头条 video as ToutiaoAuthorSpider lists it: its url is the video id
        val item = MediaInfo().apply { name = "方舟生存进化 木头快速采集"; url = "v010023"; type = IRole.TYPE.VIDEO; parserType = SpiderTools.PARSER.TOUTIAO }
        // The fragment is built from a ParserInfo initialised from the item.
        FragmentLauncher.start(FavAbleFragment.newInstance(ParserInfo().init(item)))
        ViewStart.settle(main)
        val player = shown<DiamondFragment>(main).single()
        val web = player.view!!.findViewById<ViewGroup>(R.id.contain_webview)!!.getChildAt(0) as WebView
        waitFor { shadowOf(web).lastLoadedUrl != null }
        // The player loads the resolved stream URL directly into its WebView.
        assertEquals("http://v3-tt.ixigua.com/video/10023.mp4", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // No settle is made, so onPageFinished must hide the loading view within the same call.
        assertEquals(View.GONE, player.view!!.findViewById<View>(R.id.loading_view)!!.visibility)
    }

    @Test
    fun anOriginPageRunsItsScriptsAndEachLinkOpensWithItsOwnParser() {
        val main = main()
        // An article with the WEBVIEW_ORIGIN parser opened at an origin page URL.
        val info = ParserInfo().apply { type = IRole.TYPE.ARTICLE; parserType = SpiderTools.PARSER.WEBVIEW_ORIGIN; topicUrl = "http://ark.wiki.example/dodo.html" }
        FragmentLauncher.start(FavAbleFragment.newInstance(info))
        ViewStart.settle(main)
        val web = views(shown<WebViewFragment>(main).single().view!!) { it is WebViewRecycleAble }.single() as WebViewRecycleAble
        assertEquals(WebSettings.LOAD_NO_CACHE, web.settings.cacheMode) // the origin page's script setup
        // a link to a 4399 guide, then one to another wiki page
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://news.4399.com/fzscjh/xinde/m/20001.html")
        // Two link taps: the first goes to a 4399 guide, the second to another page of the same
        // wiki.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://ark.wiki.example/rex.html")
        ViewStart.settle(main)
        // drop(1) skips the first FavAbleFragment, the origin page itself. The rest follow the
        // order of the link taps.
        val opened = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FavAbleFragment>().drop(1)
            .map { it.arguments!!.getSerializable(FavAbleFragment.getParserArgKey()) as ParserInfo }
        assertEquals(listOf("http://news.4399.com/fzscjh/xinde/m/20001.html" to SpiderTools.PARSER.MOBA1634399,
            "http://ark.wiki.example/rex.html" to SpiderTools.PARSER.WEBVIEW_ORIGIN), opened.map { it.topicUrl to it.parserType })
        // After the second link, the WebView's jump parser is still WEBVIEW_ORIGIN.
        assertEquals(SpiderTools.PARSER.WEBVIEW_ORIGIN, web.mWebViewParserToJump.parserType)
    }

    @Test
    fun aToutiaoAuthorWithNoItemsStopsLoading() {
        val main = main()
        // The author is passed only through the "author_id" argument.
        val author = TouTiaoAuthorFragment().apply { arguments = Bundle().apply { putString("author_id", "6500") } }
        FragmentLauncher.navigator.show(author)
        ViewStart.settle(main)
        val web = author.view!!.findViewById<ViewGroup>(R.id.webview_container)!!.getChildAt(0) as WebView
        // the profile page asks for its list: the spider takes that url; the list is empty
        shadowOf(web).webViewClient.onLoadResource(web, "http://m.toutiao.com/api/pc/feed/?max_behot_time=&callback=jsonp2")
        val loading = author.view!!.findViewById<View>(R.id.loading_view)!!
        // There is no other assertion: the test fails only if the loading view is never hidden
        // within the timeout.
        waitFor { loading.visibility == View.GONE }
    }

    @Test
    fun aYoukuUsersVideosListAndOnePlaysInTheWebPlayerThroughTheYoukuSpider() {
        val main = main()
        val user = "UNDY2MTk2ODA4"
        // The list's arguments come from ParamsHelper.createParams for a Youku author.
        val list = MandiNewsSingleFragment.newInstance(ParamsHelper.createParams(SpiderFactory.AUTHOR_YOUKU, user))
        FragmentLauncher.navigator.show(list)
        ViewStart.settle(main)
        waitFor { names(list).isNotEmpty() }
        val videos = SiteStandIn.videos.filter { it.user == user }
        // The list must hold every video of that user, in site order.
        assertEquals(videos.map { it.title }, names(list))

        tap(main, videos[0].title)
        val player = shown<WebPlayerFragment>(main).single()
        val web = player.view!!.findViewById<ViewGroup>(R.id.contain_webview)!!.getChildAt(0) as WebView
        // Waits for the Youku embed URL built from the first video's id with an X prefix.
        waitFor { shadowOf(web).lastLoadedUrl == "https://player.youku.com/embed/X${videos[0].id}" }
        // the embed page loads its stream: the spider takes it, presses play and the video shows
        shadowOf(web).webViewClient.onLoadResource(web, "https://valipl.cp31.ott.cibntv.net/youku/${videos[0].id}.mp4?sid=1")
        ViewStart.settle(main)
        // After the stream is taken, the last load is a javascript: URL that clicks the player's
        // play button.
        assertEquals("javascript:document.getElementsByClassName(\"x-video-button\")[0].click()", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, player.view!!.findViewById<View>(R.id.loading_view)!!.visibility)
    }

    @Test
    fun aNewsListRestoredFromItsSavedArgumentsLoadsTheSameVideos() {
        val main = main()
        val user = "UNDY2MTk2ODA4"
        // Writes the arguments, then rewinds to position 0 so that readBundle starts at the
        // beginning.
        val saved = android.os.Parcel.obtain().apply { // the list's arguments as the system saves and restores them
            writeBundle(MandiNewsSingleFragment.newInstance(ParamsHelper.createParams(SpiderFactory.AUTHOR_YOUKU, user)).arguments)
            setDataPosition(0)
        }
        // A new fragment gets only the restored Bundle, so nothing is shared with the fragment
        // that built the arguments.
        val list = MandiNewsSingleFragment().apply { arguments = saved.readBundle(javaClass.classLoader) }
        FragmentLauncher.navigator.show(list)
        ViewStart.settle(main)
        waitFor { names(list).isNotEmpty() }
        assertEquals(SiteStandIn.videos.filter { it.user == user }.map { it.title }, names(list))
    }

    @Test
    fun aSearchFromTheToolbarListsOnlyTheMatchingNewsAndIsRemembered() {
        val main = main()
        openTab(main, 0)
        tap(main, "搜索")
        val search = shown<SearchFragment>(main).single()
        search.view!!.findViewById<EditText>(R.id.txt_hint)!!.setText("燧石")
        search.view!!.findViewById<View>(R.id.btn_send)!!.performClick()
        ViewStart.settle(main)
        // The result list is the MandiNewsSingleFragment inside the single visible
        // MandiNewsFragment.
        val list = all(shown<MandiNewsFragment>(main).single()).filterIsInstance<MandiNewsSingleFragment>().single()
        waitFor { names(list).isNotEmpty() }
        assertEquals(listOf("方舟生存进化 石头与燧石采集"), names(list))
        main.onBackPressed()
        ViewStart.settle(main)
        // After going back, the search fragment's history holds the query exactly once.
        assertEquals(listOf("燧石"), search.adapter.mElements.mapNotNull { it.content }.filter { it.isNotEmpty() }) // ad rows have none
    }

    @Test
    fun aFailedFetchShowsTheEmptyViewAndATapOnItLoadsAgain() {
        val main = main("http://127.0.0.1:1") // nothing answers there
        openTab(main, 0)
        val list = shown<MandiNewsSingleFragment>(main).first()
        val empty = list.view!!.findViewById<View>(R.id.empty_view)!!
        // After the fetch fails, the list shows its empty view and holds no rows.
        waitFor { empty.visibility == View.VISIBLE }
        assertTrue(names(list).isEmpty())
        SiteStandIn.start()
        // With the site started again, a tap on the empty view must load rows and hide that view.
        empty.performClick()
        waitFor { names(list).isNotEmpty() }
        assertEquals(View.GONE, empty.visibility)
    }
}
