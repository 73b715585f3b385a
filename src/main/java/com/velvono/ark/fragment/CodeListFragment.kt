/*
 * Lists code entries as game rows from a Reader passed in through the fragment arguments. Tapping
 * a row copies that entry's name and confirms it in a dialog. The back key opens the filter dialog
 * instead of leaving the screen.
 */
package com.velvono.ark.fragment

import android.os.Bundle
import android.os.Handler
import com.velvono.ad.ttop.R
import com.velvono.data.info.JsonInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.AdTracker

class CodeListFragment : GameListFragment() {

    companion object Factory {
        val readerArgKey: String = "arg_reader"

        /**
         * Lives in the companion object, so all instances share it, and each newInstance call
         * overwrites it, with null when no handler is given.
         */
        var handler: Handler? = null

        fun newInstance(
                reader: Reader,
                handler: Handler? = null,
                gameId: String? = null
        ): CodeListFragment {
            this.handler = handler
            return CodeListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(readerArgKey, reader)
                    if (gameId != null) {
                        // The publish key is stored only when a game id is given, so the bundle
                        // has no entry for a null id.
                        putString(GameListFragment.getPublishKey(), gameId)
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press, so the back key never leaves this screen through
        // this path.
        filterDialog.show(_mActivity)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! needs arguments set by newInstance; a fragment created any other way throws here.
        presenter.setReader(arguments!!.getSerializable(readerArgKey) as Reader)
        presenter.setItemType(IRole.TYPE.GAME_ITEM_ROW)
        // Layout, holder and click handler are all registered for the same row type that was just
        // set on the presenter.
        roleFactory.registLayout(IRole.TYPE.GAME_ITEM_ROW, R.layout.item_game_row)
        roleFactory.registHolder(IRole.TYPE.GAME_ITEM_ROW, { BaseGameItemHolder(it) as AbsViewHolder<IRole> })
        // 点击条目复制名称并提示
        roleFactory.registClick(IRole.TYPE.GAME_ITEM_ROW, { role, context, position ->
            if (role is JsonInfo) {
                val nameExif: String? = role.mJSONObject?.getString("name_exif")

                nameExif?.let { name ->
                    AdTracker.copyText(name)
                    // The dialog shows one entry, the copied name followed by a success note, with
                    // a no-op item click and an empty title.
                    FragmentLauncher.showListDialog(arrayListOf(name + " 复制成功"), { i, v -> }, "")
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
