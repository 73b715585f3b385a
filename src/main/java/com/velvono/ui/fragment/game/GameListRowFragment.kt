/*
 * Reuses the game list but has the presenter use row-type items, and registers a row layout and
 * holder for them. Taps on a row follow the parent's pattern: post the game to a Handler and close
 * in pick mode, or open the detail pager otherwise. The Handler used by row taps is a static field
 * in this class's own companion.
 */
package com.velvono.ui.fragment.game

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.velvono.common.R
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.navigation.FragmentLauncher

/**
 * 游戏列表页面 使用行条目布局
 * */
open class GameListRowFragment : GameListFragment() {
    companion object {
        private var pickArg = "arg_pick"
        fun getPickKey() = pickArg
        /**
         * Separate from GameListFragment's handler: super.onCreate sets pick mode from that one,
         * while row taps read this one.
         */
        private var handler: Handler? = null
        fun getHandler() = handler
        fun setHandler(handler: Handler?) {
            this.handler = handler
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the span count of 8 and tells the presenter to use GAME_ITEM_ROW for its items,
        // which the registrations below then lay out and handle.
        presenter.setSpanCount(spanCount)
        presenter.setItemType(IRole.TYPE.GAME_ITEM_ROW)

        roleFactory.registLayout(IRole.TYPE.GAME_ITEM_ROW, R.layout.item_game_row)
        roleFactory.registHolder(IRole.TYPE.GAME_ITEM_ROW, GameItemHolderCreator)
        roleFactory.registClick(IRole.TYPE.GAME_ITEM_ROW) { role, _, _ ->
            if (GameListRowFragment.getHandler() != null) {
                handler?.let {
                    val message = Message()
                    message.data = Bundle().apply {
                        putSerializable(GameListRowFragment.getPickKey(), role as BaseGameInfo)
                    }
                    it.sendMessage(message)
                }
                GameListRowFragment.setHandler(null)
                finishFragment()
            } else
                FragmentLauncher.navigator.launch(GameDetailViewPagerFragment.newInstance(role as BaseGameInfo))
        }
    }

    private object GameItemHolderCreator : (View) -> AbsViewHolder<IRole> {
        override fun invoke(itemView: View): AbsViewHolder<IRole> {
            return BaseGameItemHolder(itemView) as AbsViewHolder<IRole>
        }
    }
}
