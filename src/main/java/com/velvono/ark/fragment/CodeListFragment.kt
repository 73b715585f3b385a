package com.velvono.ark.fragment

import android.os.Bundle
import android.os.Handler
import com.velvono.ad.ttop.R
//[view-lists] import com.velvono.data.info.JsonInfo
import com.velvono.data.info.Reader
//[view-lists] import com.velvono.data.info.adapter.holder.BaseGameItemHolder
//[view-lists] import com.velvono.data.info.base.AbsViewHolder
//[view-lists] import com.velvono.data.info.base.IRole
//[view-lists] import com.velvono.ui.fragment.game.GameListFragment
//[view-lists] import com.velvono.ui.fragment.navigation.FragmentLauncher
//[view-lists] import com.velvono.util.AdTracker
import com.velvono.ui.base.BaseFragment

class CodeListFragment : BaseFragment() { //[view-lists] GameListFragment()

    companion object Factory {
        val readerArgKey: String = "arg_reader"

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
                    //[view-lists] if (gameId != null) {
                        //[view-lists] putString(GameListFragment.publishKey, gameId)
                    //[view-lists] }
                }
            }
        }
    }

    //[view-lists] override fun onBackPressed(): Boolean {
        //[view-lists] filterDialog.show(_mActivity)
        //[view-lists] return true
    //[view-lists] }

    //[view-lists] override fun onCreate(savedInstanceState: Bundle?) {
        //[view-lists] super.onCreate(savedInstanceState)
        //[view-lists] presenter.setReader(reader)
        //[view-lists] presenter.setItemType(IRole.TYPE.GAME_ITEM_ROW)
        //[view-lists] roleFactory.registLayout(IRole.TYPE.GAME_ITEM_ROW, R.layout.item_game_row)
        //[view-lists] roleFactory.registHolder(IRole.TYPE.GAME_ITEM_ROW, { BaseGameItemHolder(it) as AbsViewHolder<IRole> })
        //[view-lists] // 点击条目复制名称并提示
        //[view-lists] roleFactory.registClick(IRole.TYPE.GAME_ITEM_ROW, { role, context, position ->
            //[view-lists] if (role is JsonInfo) {
                //[view-lists] val item = role.mJSONObject
                //[view-lists] val nameExif: String? = item?.getString("name_exif")

                //[view-lists] nameExif?.let { name ->
                    //[view-lists] AdTracker.copyText(name)
                    //[view-lists] FragmentLauncher.showListDialog(arrayListOf(name + " 复制成功"), { i, v -> }, "")
                //[view-lists] }
            //[view-lists] }
        //[view-lists] })
    //[view-lists] }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
