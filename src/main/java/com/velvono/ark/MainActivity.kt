/*
 * Sets up the app's main activity: before the base activity's creation runs, it fills in shared
 * image-loading and icon-size settings for game list and detail holders, then supplies the main
 * fragment that the base class hosts.
 */
package com.velvono.ark

import android.os.Bundle
import com.velvono.data.Res
import com.velvono.data.info.adapter.holder.BaseGameDetailHolder
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.glide.ImageLoader
import com.velvono.ui.AbsMainActivity
import me.yokeyword.fragmentation.SupportFragment

class MainActivity : AbsMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both static values are assigned before super.onCreate, so they are already in place when
        // the base creation logic runs; for example, a 1080-pixel display width gives a 540-pixel
        // icon width.
        BaseGameItemHolder.request = ImageLoader.itemRequest()
        BaseGameDetailHolder.gameIconWidth = (Res.displayWidth() * 0.5).toInt()
        super.onCreate(savedInstanceState)
    }

    override fun createMainFragment(): SupportFragment {
        return MainFragment.newInstance()
    }
}
