/*
 * Opens the game detail pager for a game item, building game info from the JSON held by the shared
 * reference at click time.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.BaseGameInfo
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.game.GameDetailViewPagerFragment
import java.util.concurrent.atomic.AtomicReference

internal class GameItemClickListener(val json: AtomicReference<JSONObject?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The reference must hold a non-null object then, or the cast fails.
        FragmentLauncher.start(GameDetailViewPagerFragment.newInstance(BaseGameInfo().also { it.initJson(json.get() as JSONObject) }))
    }
}
