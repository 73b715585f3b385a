// Small replacement for MZBanner (com.zhouwei.mzbanner, not served): a ViewPager of the pages that turns one page each delay while started.
package com.zhouwei.mzbanner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * Pages turn only between start() and pause(). From the last page, turn jumps back to page 0
 * instead of looping seamlessly as MZBanner does.
 */
open class MZBannerView<T>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    private val pager = ViewPager(context).also { addView(it) }
    private var delayedTime = 3000L
    private val turn = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 1) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, delayedTime)
        }
    }

    fun setDelayedTime(ms: Int) {
        delayedTime = ms.toLong()
    }

    fun addPageChangeLisnter(listener: ViewPager.OnPageChangeListener) = pager.addOnPageChangeListener(listener)

    /** The page dots' drawables (unselected, selected); this banner draws no dots. */
    fun setIndicatorRes(unSelectRes: Int, selectRes: Int) {}

    fun setPages(datas: List<T>, creator: () -> MZViewHolder<T>) {
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = datas.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val holder = creator()
                val view = holder.createView(container.context)
                holder.onBind(container.context, position, datas[position])
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    open fun start() {
        removeCallbacks(turn)
        postDelayed(turn, delayedTime)
    }

    open fun pause() {
        removeCallbacks(turn)
    }
}
