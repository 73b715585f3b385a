/*
 * Opens the game detail pager for an embedded game block, building a fresh game info from the JSON
 * held by the shared reference at click time.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.BaseGameInfo
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.game.GameDetailViewPagerFragment
import java.util.concurrent.atomic.AtomicReference

/**
 * 内嵌游戏介绍
 */
internal class BlockItemClickListener(val json: AtomicReference<JSONObject?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val info = BaseGameInfo()
        // The reference must hold a non-null object here, or the cast fails.
        info.initJson(json.get() as JSONObject)
        FragmentLauncher.start(GameDetailViewPagerFragment.newInstance(info))
    }
}
