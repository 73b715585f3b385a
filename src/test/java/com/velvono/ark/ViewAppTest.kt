/*
 * Follows the view-based app from the privacy screen into MainActivity. agreeToMain checks that
 * PrivateFragment is shown, clicks R.id.j and follows to the next activity. tabs and shownTab read
 * the navigation tabs and the one visible child fragment of MainFragment. The tests cover the tab
 * labels, the chat tab missing for a VIP, each tab's fragment, the double Back exit, the
 * remembered agreement, and agreeing after the more-info page.
 */
package com.velvono.ark

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.velvono.ark.fragment.CodeListFragment
import com.velvono.ark.fragment.tab_home.TabHomeFragment
import com.velvono.ark.fragment.tab_news.TabNewsFragment
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.ui.fragment.news.PrivateFragment
import com.velvono.ui.fragment.tab_topic.TabTopicFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.ViewStart

@RunWith(RobolectricTestRunner::class)
class ViewAppTest {

    private fun agreeToMain(): Activity {
        val privacy = ViewStart.launch()
        assertTrue((privacy as FragmentActivity).supportFragmentManager.fragments.any { it is PrivateFragment })
        privacy.findViewById<View>(R.id.j)!!.performClick()
        return ViewStart.follow(privacy)
    }

    /**
     * Loaded by name, so tabs() can match that class without importing it.
     */
    private val tabClass = Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab")

    /**
     * Searches depth-first in child order, so the list follows the layout order of the tabs.
     */
    private fun tabs(v: View): List<View> =
        if (tabClass.isInstance(v)) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { tabs(v.getChildAt(it)) } else emptyList()

    private fun shownTab(main: Activity) =
        (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
            .childFragmentManager.fragments.single { it.isAdded && !it.isHidden }.javaClass

    @Test
    fun agreeingLeadsToTheMainScreenWithFourTabs() {
        val main = agreeToMain()
        assertTrue(main is MainActivity)
        assertEquals(listOf("资讯", "主页", "指令代码", "聊天"), ViewStart.texts(main).takeLast(4))
    }

    @Test
    fun aVipHasNoChatTab() {
        val privacy = ViewStart.launch()
        // Set before agreeing, so the main screen is built with the VIP state.
        GlobeSetting.setVipDeadline(60 * 60 * 1000L)
        privacy.findViewById<View>(R.id.j)!!.performClick()
        val main = ViewStart.follow(privacy)
        Thread.sleep(AdMgr.VIP_WAIT_TIME) // a VIP start waits this long (wall clock) for the remote config
        assertEquals(listOf("资讯", "主页", "指令代码"), ViewStart.texts(ViewStart.settle(main)).takeLast(3))
    }

    @Test
    fun eachTabSelectsItsFragment() {
        val main = agreeToMain()
        assertEquals(TabHomeFragment::class.java, shownTab(main))
        val expected = listOf(TabNewsFragment::class.java, TabHomeFragment::class.java, CodeListFragment::class.java, TabTopicFragment::class.java)
        // Index i pairs the i-th tab with expected[i]: tab 0 should show TabNewsFragment and tab 3
        // TabTopicFragment.
        tabs(main.window.decorView).forEachIndexed { i, tab ->
            tab.performClick()
            ViewStart.settle(main)
            assertEquals(expected[i], shownTab(main))
        }
    }

    @Test
    fun backOnTheMainScreenWarnsThenExits() {
        val main = agreeToMain()
        // Each call sends a full press: key down, then key up.
        val back = { main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theAgreementIsNotShownOnTheNextStart() {
        agreeToMain().finish()
        val next = ViewStart.launch()
        // A stored agreement leaves R.id.private_container gone, and the launch goes straight on
        // to MainActivity.
        assertEquals(View.GONE, next.findViewById<View>(R.id.private_container)!!.visibility)
        assertTrue(ViewStart.follow(next) is MainActivity)
    }

    @Test
    fun afterThePrivacyPagesMoreTheUserCanStillAgree() {
        val privacy = ViewStart.launch()
        privacy.findViewById<View>(R.id.n)!!.performClick()
        ViewStart.settle(privacy)
        // After R.id.n there must be exactly one visible fragment, and it carries its own R.id.j.
        val shown = (privacy as FragmentActivity).supportFragmentManager.fragments.single { it.isVisible }
        shown.view!!.findViewById<View>(R.id.j)!!.performClick()
        assertTrue(GlobeSetting.isAgreePrivate())
    }
}
