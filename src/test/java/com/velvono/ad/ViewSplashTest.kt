/*
 * Starts SplashActivity and checks three things: its R.id.m0 holds one child, Back is consumed
 * without finishing, and running the main looper's pending tasks finishes the activity.
 */
package com.velvono.ad

import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import com.velvono.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewSplashTest {

    @Test
    fun theSplashShowsItsAdKeepsBackAndClosesWhenTheAdIsDone() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().get()
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.m0)!!.childCount)
        // true means the key was consumed, and the activity stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)
        // Idling runs the queued tasks, and the finish is expected to come from one of them.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }
}
