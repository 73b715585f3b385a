/*
 * Opens the market screen after the privacy step and checks that it lists the store apps resolving
 * this app's store-page intent. A store under com.example.store is registered with the shadow
 * package manager for that intent. Tapping its label must start an intent aimed at that package,
 * carrying the same data.
 */
package com.velvono

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvono.common.R
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.share.MarketFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ViewStart

@RunWith(RobolectricTestRunner::class)
class ViewScreensTest {

    @Test
    fun theMarketListsTheStoresThatOpenThisAppAndATapOpensItsPageThere() {
        val privacy = ViewStart.launch()
        privacy.findViewById<View>(R.id.j)!!.performClick()
        val main = ViewStart.follow(privacy)
        val page = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.packageName))
        val store = ResolveInfo().apply {
            nonLocalizedLabel = "好应用市场"
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.store"; name = "com.example.store.Details"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.store" }
            }
        }
        shadowOf(main.packageManager).addResolveInfoForIntent(page, store)
        FragmentLauncher.start(MarketFragment.newInstance("给方舟助手评个分"))
        ViewStart.settle(main)
        assertTrue(ViewStart.texts(main).containsAll(listOf("应用市场", "给方舟助手评个分", "好应用市场")))
        fun find(v: View): View? = if (v is TextView && v.text.toString() == "好应用市场") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Walks up from the label to the nearest ancestor with a click listener, since the row
        // rather than the text may hold it.
        generateSequence(find(main.window.decorView)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val opened = shadowOf(main.application).nextStartedActivity
        assertEquals("com.example.store", opened.`package`)
        // The data must be the same URI the store was registered for.
        assertEquals(page.data, opened.data)
    }
}
