package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.publish.PublishFragment
import com.velvono.util.PhotoPicker

/** The publish form: the topic's blocks and the picture slot; posts the filled form as a rich comment of the topic. */
class CommentPresenter : MvpPresenter<RoleView>() {
    private var mInfo = PublishItemInfo()

    fun setPublishKey(key: String) {
        mInfo = PublishItemInfo.newInstance(key)
    }

    /** The game the post is about (chosen before the form). */
    fun setGameInfo(info: BaseGameInfo) {
        mInfo.mGameItemKey = info.key ?: ""
    }

    fun load(done: () -> Unit) {
        val roles = arrayListOf<IRole>(mInfo)
        if (PhotoPicker.isEnabled()) roles.add(PublishFragment.SelectImgInfo())
        getMvpView()?.addRoles(roles)
        done()
    }

    fun post(json: String, content: String, callback: OnSocialCallBack) =
        CommentAPI.postJsonData(mInfo.topicKey, mInfo.topicTitle, "", content, json, callback)
}
