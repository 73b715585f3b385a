package com.velvono.ui.fragment

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.info.CommentInfo
import com.velvono.ui.fragment.tab_topic.TopicFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ViewStart

@RunWith(RobolectricTestRunner::class)
class ViewCommunityTest {

    private val tabClass = Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab")

    private fun views(v: View, match: (View) -> Boolean): List<View> =
        (if (match(v) && v.isShown) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), match) } else emptyList()

    private fun chatTab(): Activity {
        val privacy = ViewStart.launch()
        privacy.findViewById<View>(R.id.j)!!.performClick()
        val main = ViewStart.follow(privacy)
        views(main.window.decorView) { tabClass.isInstance(it) }[3].performClick()
        return ViewStart.settle(main)
    }

    private fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }

    private inline fun <reified T> find(main: Activity): T =
        fragments((main as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<T>().first { (it as Fragment).isVisible }

    private fun send(main: Activity, fragment: Fragment, text: String) {
        fragment.view!!.findViewById<TextView>(R.id.txt_hint)!!.text = text
        fragment.view!!.findViewById<View>(R.id.btn_send)!!.performClick()
        ViewStart.settle(main)
    }

    @Test
    fun aSentCommentIsListedInTheTopic() {
        val main = chatTab()
        val topic = find<TopicFragment>(main)
        send(main, topic, "有人一起抓霸王龙吗")
        val comments = topic.adapter.mElements.filterIsInstance<CommentInfo>()
        assertEquals(listOf("有人一起抓霸王龙吗"), comments.map { it.content })
    }
}
