/*
 * Routes a tap on a game item by its name. A name containing the fixed substring opens the publish
 * list for PublishConfig.listType(). Any other name opens the game detail pager.
 */
package com.velvono.ark.fragment.tab_home

import android.content.Context
import com.velvono.ark.fragment.PublishConfig
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.publish.PublishListFragment
import com.velvono.ui.fragment.game.GameDetailViewPagerFragment

object VoteClickHandler : (IRole, Context, Int) -> Unit {
    override fun invoke(role: IRole, context: Context, position: Int) {
        if (role.name.contains("评选")) {
            FragmentLauncher.start(PublishListFragment.createFragment(PublishConfig.listType()))
        } else {
            // The cast requires the role to be a BaseGameInfo, or it throws.
            FragmentLauncher.start(GameDetailViewPagerFragment.newInstance(role as BaseGameInfo))
        }
    }
}
