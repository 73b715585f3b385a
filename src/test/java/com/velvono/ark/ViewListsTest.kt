/*
 * Robolectric tests that start the app through ViewStart, get past the first screen by clicking
 * its R.id.j view, and then drive the main activity. They find shown views by class or text and
 * click the nearest ancestor that has a click listener. After each click they call
 * ViewStart.settle before reading ViewStart.texts. They cover the home grid and its detail pages,
 * the tap count that brings up an interstitial, the code tab's filter, copy and saved arguments,
 * and the insert notice a role list sends when rows are added.
 */
package com.velvono.ark

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Parcel
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvono.ark.fragment.CodeListFragment
import com.velvono.data.info.BlockTitleInfo
import com.velvono.ui.base.RoleFragment
import com.velvono.common.R
import com.velvono.ui.fragment.publish.PublishListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.ViewStart

@RunWith(RobolectricTestRunner::class)
class ViewListsTest {

    /**
     * Clicks the first screen's R.id.j view and returns the activity that ViewStart.follow reports
     * next. The !! fails the test at once if that view is missing.
     */
    private fun main(): Activity {
        val privacy = ViewStart.launch()
        privacy.findViewById<View>(R.id.j)!!.performClick()
        return ViewStart.follow(privacy)
    }

    /**
     * The tab class is loaded by name so that tab views can be matched with isInstance.
     * Class.forName throws when the test instance is built if the class is absent, and that fails
     * every test here.
     */
    private val tabClass = Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab")

    /**
     * Collects matching views depth-first, each parent before its children. A view that is not
     * shown is left out, and so are its descendants, since isShown also checks every ancestor.
     */
    private fun views(v: View, match: (View) -> Boolean): List<View> =
        (if (match(v) && v.isShown) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), match) } else emptyList()

    /**
     * Clicks the index-th shown tab in tree order, so index 2 is the third tab. The lookup throws
     * if fewer tabs are shown.
     */
    private fun openTab(main: Activity, index: Int): Activity {
        views(main.window.decorView) { tabClass.isInstance(it) }[index].performClick()
        return ViewStart.settle(main)
    }

    /**
     * A label often has no listener of its own, so this walks up the parents to the first view
     * that has one. Both first() calls throw if the text is not shown or no ancestor is clickable.
     */
    private fun tap(main: Activity, text: String) {
        val view = views(main.window.decorView) { it is TextView && it.text.toString() == text }.first()
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        ViewStart.settle(main)
    }

    @Test
    fun theHomeGridShowsHandbookEntriesAndOpensTheirDetail() {
        val main = main()
        assertTrue(ViewStart.texts(main).containsAll(listOf("物品", "木头", "石头", "茅草")))
        tap(main, "木头")
        assertTrue(ViewStart.texts(main).containsAll(listOf("详情", "资讯", "木头")))
        // single() requires exactly one shown TextView with this text. Its parent is clicked as
        // the tab.
        views(main.window.decorView) { it is TextView && it.text.toString() == "最爱生物" }.single().let { (it.parent as View).performClick() } // the post tab
        ViewStart.settle(main)
        // Flattens the fragment tree, listing each fragment before its children.
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        // Searches visible and hidden fragments alike. single() fails if there is not exactly one
        // PublishListFragment in the tree.
        val posts = all((main as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<PublishListFragment>().single()
        posts.view!!.findViewById<View>(R.id.empty_view)!!.performClick() // no post yet: the tab's 发布 entry
        ViewStart.settle(main)
        // These are the publish form's labels, which appear only after the empty view's entry has
        // opened it.
        assertTrue(ViewStart.texts(main).containsAll(listOf("发布", "最爱生物评选", "推荐理由")))
    }

    @Test
    fun anItemsDetailShowsItsText() {
        val main = main()
        tap(main, "石头")
        val texts = ViewStart.texts(main)
        // The shown text is trimmed before comparing. The whole text list is the failure message,
        // so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.any { it.trim() == "地上可直接捡起，也可以用斧头敲击岩石获得。" })
    }

    @Test
    fun theHomesTapsAreRecordedAndThe39thShowsAnInterstitial() {
        val main = main()
        val content = main.findViewById<ViewGroup>(android.R.id.content)!!
        val row = views(main.window.decorView) { it is TextView && it.text.toString() == "木头" }.first()
        val tapped = generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }
        // The 38 clicks are made with no settle between them and one settle after. The child count
        // is taken after that settle, so anything the earlier taps added is already counted and
        // the +1 can come only from the 39th tap.
        repeat(38) { tapped.performClick() }
        ViewStart.settle(main)
        val screens = content.childCount
        tapped.performClick()
        ViewStart.settle(main)
        assertEquals(screens + 1, content.childCount) // the interstitial over the screen
        // The event is checked as the pair ("home", the tapped label) in MobclickAgent.events.
        assertTrue(com.umeng.analytics.MobclickAgent.events.contains("home" to "木头"))
    }

    @Test
    fun aFilterNarrowsTheCodeList() {
        // Index 2 opens the third tab, the code list.
        val main = openTab(main(), 2)
        val texts = ViewStart.texts(main)
        assertTrue(texts.containsAll(listOf("常用", "生物", "物品", "飞行模式", "admincheat fly")))
        tap(main, "生物")
        val narrowed = ViewStart.texts(main)
        assertTrue(narrowed.contains("admincheat summon Rex_Character_BP_C"))
        // After the filter tap, a creature command is listed and the flying command is gone.
        assertTrue(narrowed.none { it == "admincheat fly" })
    }

    @Test
    fun tappingACodeCopiesIt() {
        val main = openTab(main(), 2)
        tap(main, "飞行模式")
        // primaryClip!! fails the test if nothing was copied.
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("admincheat fly", clip.getItemAt(0).text.toString())
        // The cast fails unless the latest dialog is a platform AlertDialog. The confirmation is
        // its list adapter's first item, not a message.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("admincheat fly 复制成功", dialog.listView.adapter.getItem(0))
    }

    @Test
    fun theCodeTabArgumentsCanBeSavedWithTheActivityState() {
        val main = openTab(main(), 2)
        // Assumes the activity holds exactly one top-level fragment and that one CodeListFragment
        // is among its children.
        val codes = (main as FragmentActivity).supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<CodeListFragment>().single()
        // There is no assertion: the test passes as long as writeBundle does not throw on any
        // argument value.
        val parcel = Parcel.obtain()
        parcel.writeBundle(codes.arguments) // what saving the activity's state does with the Serializable reader
        parcel.recycle()
    }

    /**
     * The same tree flattening as the local helper in the first test, here at class level.
     */
    private fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }

    @Test
    fun rowsAddedToAListAreInsertedAfterItsRows() {
        val main = main()
        // Picks the first visible RoleFragment in tree order.
        val list = all((main as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<RoleFragment<*, *>>().first { it.isVisible }
        val old = list.adapter.itemCount
        var inserted: Pair<Int, Int>? = null
        list.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserted = start to count }
        })
        list.addRoles(listOf(BlockTitleInfo.newInstance("新")))
        // Expects one range-insert notice that starts at the old count and covers the growth. For
        // example, 10 rows growing to 11 gives (10, 1). A notice of any other kind leaves inserted
        // null and fails the assertion.
        assertEquals(old to list.adapter.itemCount - old, inserted)
    }
}
