/*
 * Toolbar that shows two tabs, left and right, each set up with its own text and drawable. init
 * makes the toolbar visible, finds both tabs among its child views the first time, and gives them
 * their content and a shared click listener; a tab that is not found is skipped.
 */
package com.velvono.ui.view

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import com.velvono.common.R

class ToolbarHint : Toolbar {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var mLeft: ToolbarTab? = null
    var mRight: ToolbarTab? = null
    /**
     * Sets the drawable and text through ToolbarTab.init and attaches the click listener.
     */
    private fun update(txt: String, drawableid: Int, tab: ToolbarTab?, oc: OnClickListener) {
        if (tab != null) {
            tab.init(drawableid, txt)
            tab.setOnClickListener(oc)
        }
    }

    fun init(left: String, right: String, dLeft: Int, dRight: Int, onClickListener: OnClickListener) {
        visibility = View.VISIBLE
        // Lookup runs only while mRight is still null, so later calls reuse the found tabs.
        if (mRight == null) {
            mLeft = findViewById(R.id.n1)
            mRight = findViewById(R.id.o1)
        }

        // Both tabs get the same listener, so it must tell them apart by the clicked view.
        update(left, dLeft, mLeft, onClickListener)
        update(right, dRight, mRight, onClickListener)
    }
}
