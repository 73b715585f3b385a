package com.velvono.ark

import android.os.Bundle
import com.velvono.data.Res
//[view-lists] import com.velvono.data.info.adapter.holder.BaseGameDetailHolder
//[view-lists] import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.glide.ImageLoader
import com.velvono.ui.AbsMainActivity
import me.yokeyword.fragmentation.SupportFragment

class MainActivity : AbsMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        //[view-lists] BaseGameItemHolder.setRequest(ImageLoader.itemRequest())
        //[view-lists] BaseGameDetailHolder.setGameIconWidth((Res.displayWidth() * 0.5).toInt())
        super.onCreate(savedInstanceState)
    }

    override fun createMainFragment(): SupportFragment {
        return MainFragment.newInstance()
    }
}
