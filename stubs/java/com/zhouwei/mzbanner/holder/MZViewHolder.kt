// Small replacement for MZBanner (com.zhouwei.mzbanner, not served): a banner page's view holder.
package com.zhouwei.mzbanner.holder

import android.content.Context
import android.view.View

interface MZViewHolder<T> {
    fun createView(context: Context): View

    fun onBind(context: Context, position: Int, data: T)
}
