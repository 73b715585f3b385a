/*
 * A banner of IRole items whose auto-scroll follows touch and visibility. A touch down pauses it,
 * lifting the finger restarts it, and becoming visible or hidden starts or pauses it. The isStart
 * flag keeps start and pause from reaching the banner twice in a row.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.velvono.data.info.base.IRole
import com.zhouwei.mzbanner.MZBannerView
import com.zyyoona7.extensions.h

class LoopView @JvmOverloads constructor(
    context: Context
, attrs: AttributeSet? = null
, defStyleAttr: Int = 0
):MZBannerView<IRole>(context, attrs, defStyleAttr){
  var isStart = false
  override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
    // The event goes to the banner first, so pausing or restarting happens only after the banner
    // and its children have handled it.
    val dispatchTouchEvent = super.dispatchTouchEvent(ev)

    // Stop auto-scrolling while the banner is being touched
    val ac = ev?.action
    if (ac?:-1 == MotionEvent.ACTION_DOWN)
      pause()
    if (ac?:-1 == MotionEvent.ACTION_UP)
      start()
    return dispatchTouchEvent
  }

  override fun pause() {
    if(isStart) {
      isStart = false
      super.pause()
    }
  }

  override fun start() {
    if(!isStart) {
      isStart = true
      super.start()
    }
  }

  override fun onVisibilityAggregated(isVisible: Boolean) {
    super.onVisibilityAggregated(isVisible)
    if (isVisible) {
      start()
    } else {
      pause()
    }
    h(LoopView::class.java.simpleName  +" onVisibilityAggregated $isVisible")

  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {

    super.onVisibilityChanged(changedView, visibility)

    h(LoopView::class.java.simpleName  +" onVisibilityChanged $visibility")
  }
}
