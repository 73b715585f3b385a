/*
 * A pull-to-refresh container whose pull gesture can be switched off through mEnablePullRefresh,
 * and whose ad-clearing hook does nothing.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.andview.refreshview.XRefreshView
import com.velvono.ui.base.AdClearable

class SWRefreshView(context: Context?, attrs: AttributeSet?) : XRefreshView(context, attrs), AdClearable {
    /**
     * This flag is read on every touch event, so a change takes effect with the next event.
     */
    var mEnablePullRefresh = true
    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        // Skip the pull-to-refresh handling when it is disabled
        return when (mEnablePullRefresh) {
            true -> super.dispatchTouchEvent(e)
            else -> dispatchTouchEventSupper(e)
        }
    }

    override fun clearAllAD() {
    }
}
