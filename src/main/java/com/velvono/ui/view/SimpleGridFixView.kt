/*
 * Lays out child views of an AbsoluteLayout in a grid of maxCount columns, and grows the parent to
 * fit the rows. Call bingParent first, because addView and refresh do nothing while no parent is
 * bound. A view is placed only if it implements onLayoutDone, and only when it invokes that
 * callback, so it uses its size at that moment.
 */
package com.velvono.ui.view

import android.view.View
import android.widget.AbsoluteLayout
import com.velvono.common.R
import com.velvono.data.Res
import com.zyyoona7.extensions.d

class SimpleGridFixView {
    var mParentViewGroup: AbsoluteLayout? = null

    var mParentPadding = Res.listPadding()

    var mGap = Res.dimen2px(R.dimen.f)

    private var mLastView: View? = null

    var maxCount = 6

    interface onLayoutDone {
        var onLayoutDone: () -> Unit
    }

    /**
     * The column is index % maxCount and the row is index / maxCount; with maxCount 6, index 7
     * lands at column 1, row 1, so x is one width plus one gap.
     */
    fun updatePos(view: View, index: Int) {
        val posX = index % maxCount
        val posY = index / maxCount
        if (view is onLayoutDone) {
            view.onLayoutDone = {
                view.x = (posX * view.width + posX * mGap).toFloat()
                view.y = (posY * view.height + posY * mGap).toFloat()
                mLastView?.apply {
                    // The bound last view follows the cell whose callback ran most recently, one
                    // gap to its right on the same row.
                    x = view.x + view.width + mGap
                    y = view.y
                }
                //set height
                mParentViewGroup?.apply {
                    // This covers rows 0 to posY plus the gaps between them; a 100 px cell in row
                    // 1 with a gap of 10 gives 210.
                    val h = view.height * (posY + 1) + posY * mGap
                    //不要多次调用
                    if (layoutParams.height != h && index == childCount - 1) {
                        d("set height = $h")
                        layoutParams.height = h
                        //just refresh the parent viewgroup
                        val v = View(context)
                        // Adding and removing a throwaway view makes the parent lay out again, so
                        // the new height applies; these calls resolve to the AbsoluteLayout's own
                        // addView and removeView.
                        postDelayed({
                            addView(v)
                            removeView(v)
                        }, 50)
                    }
                }
            }
        }
    }

    fun bingLastBtn(view: View?) {
        mLastView = view
        view?.apply {
            x = 0.0f
            y = 0.0f
        }
    }

    fun bingParent(absoluteLayout: AbsoluteLayout?) {
        mParentViewGroup = absoluteLayout
    }


    fun mDisplayWith(): Int {
        return Res.displayWidth() - mParentPadding * 2
    }

    fun addView(view: View) {
        mParentViewGroup?.apply {
            addView(view)
            updatePos(view, childCount - 1)
        }
    }

    /**
     * 从最后一个开始删除
     */
    fun refresh() {
        mParentViewGroup?.apply {
            val count = childCount
            // The loop walks from the last child down, so a removal never shifts the index of a
            // child still to be checked.
            for (i in 0..count - 1) {
                val index = count - i - 1
                if (getChildAt(index).visibility != View.VISIBLE) {
                    removeViewAt(index)
                }
            }
        }
        mParentViewGroup?.let {
            // The remaining children are numbered from 0 again, which closes the gaps left by
            // removed views.
            for (i in 0..it.childCount - 1) {
                updatePos(it.getChildAt(i), i)
            }
        }

    }
}
