package com.velvono.ui.fragment.comment

import com.velvono.data.GlobeSetting
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.RoleView

/** SearchFragment's list: the search history (newest first), then the search topic's comments (SEARCH rows). */
class SearchData : MvpPresenter<RoleView>() {
    var mTopicKey = ""
    var mTopicTitle = ""
    private var searchContent = ""

    class SearchItem(word: String) : SimpleRoleInfo() {
        init {
            type = IRole.TYPE.SEARCH_HISTORY
            content = word
        }
    }

    private fun history(): ArrayList<String> =
        GlobeSetting.BOOK_DELETE_ABLE.read("search_history", ArrayList<String>())

    fun addSearchHistory(word: String) {
        if (word.isBlank()) return
        val list = history().apply { remove(word); add(0, word) }
        GlobeSetting.BOOK_DELETE_ABLE.write("search_history", list)
    }

    fun removeSearchHistory(word: String?) {
        GlobeSetting.BOOK_DELETE_ABLE.write("search_history", history().apply { remove(word) })
    }

    fun setSearchContent(content: String) {
        searchContent = content
    }

    fun load(done: (Boolean) -> Unit) {
        getMvpView()?.addRoles(ArrayList<IRole>(history().map { SearchItem(it) }))
        CommentAPI.getComments(mTopicKey, mTopicTitle, "", 1, object : OnSocialCallBack() {
            override fun OnSucceed() {
                mComments.forEach { it.type = IRole.TYPE.SEARCH }
                getMvpView()?.addRoles(mComments)
                done(true)
            }

            override fun OnFail(msg: String) = done(false)
        })
    }
}
