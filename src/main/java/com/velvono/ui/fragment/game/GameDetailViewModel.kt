package com.velvono.ui.fragment.game

import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.JsonInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView
import com.velvono.util.JsonHelper

/** A handbook entry's detail rows: the entry, its props, its blocks and the entries it is made into (parent). */
class GameDetailViewModel : MvpPresenter<RoleView>(), IPageAblePresenter, ICommentAble {
    override var mCommentCount = 0
    override var mTopicKey = ""
    override var mTopicTitle = ""
    override var mTopicUrl = ""
    private var mGameInfo: BaseGameInfo? = null
    private var mTopicLimit = 0

    fun initGameInfo(info: BaseGameInfo) {
        mGameInfo = info
    }

    /** The entry's comment topic, [limit] comments a page. */
    fun queryTopic(limit: Int) {
        mTopicLimit = limit
    }

    override fun refreshPages(done: () -> Unit) {
        val json = mGameInfo?.mJSONObject ?: return done()
        val roles = ArrayList<IRole>()
        roles.add(BaseGameInfo().apply {
            mJSONObject = json
            type = IRole.TYPE.GAME_DETAIL
            layoutSpanSize = mTopicLimit
            includeAd = false
        })
        JsonHelper.getArray(json, "props").forEach {
            roles.add(row(it as JSONObject, IRole.TYPE.SKILL, mTopicLimit / 2).apply { content = JsonHelper.getString(it, "value") })
        }
        JsonHelper.getArray(json, "blocks").forEach { block ->
            val names = JsonHelper.getArray(block as JSONObject, "items").map { JsonHelper.getString(it as JSONObject, "name") }
            roles.add(row(block, IRole.TYPE.BLOCK_ITEM, mTopicLimit).apply { content = names.joinToString("、") })
        }
        JsonHelper.getArray(json, "parent").forEach { key ->
            val parent = QueryReader.query(key.toString())
            if (parent.containsKey("key")) {
                roles.add(BaseGameInfo().apply {
                    initJson(parent)
                    type = IRole.TYPE.GAME_ITEM_PARENT
                    layoutSpanSize = mTopicLimit / 4
                })
            }
        }
        getMvpView()?.addRoles(roles)
        done()
    }

    private fun row(json: JSONObject, rowType: IRole.TYPE, span: Int) = JsonInfo().initJson(json).apply {
        type = rowType
        layoutSpanSize = span
        includeAd = false
    }

    /** The whole detail comes in the first page. */
    override fun loadPages(done: (ok: Boolean) -> Unit) = done(true)
}
