package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.tab_topic.CommentListPresenter
import com.velvono.ui.fragment.tab_topic.TopicPresenter

/** CommentFragment's list: a topic's comments (as the topic page). */
class CommentRole : TopicPresenter()

/** CommentHotFragment's list: the topic's hot comments, in one page (CommentAPI.loadTopic). */
class HotRole : TopicPresenter() {
    override fun request(page: Int, callBack: OnSocialCallBack) {
        if (page > 1) return callBack.OnSucceed()
        CommentAPI.loadTopic(mTopicKey, mTopicTitle, mTopicUrl, object : OnSocialCallBack() {
            override fun OnSucceed() {
                callBack.mComments.addAll(mHotComments)
                callBack.OnSucceed()
            }

            override fun OnFail(msg: String) = callBack.OnFail(msg)
        })
    }
}

/** The user's sent comments (CommentAPI.getSendComments). */
class CommentSendRole : CommentListPresenter() {
    override fun request(page: Int, callBack: OnSocialCallBack) = CommentAPI.getSendComments(page, callBack)
}

/** The replies the user received (CommentAPI.getReceiveComments). */
class CommentReceiveRole : CommentListPresenter() {
    override fun request(page: Int, callBack: OnSocialCallBack) = CommentAPI.getReceiveComments(page, callBack)
}

/** ReplyFragment's list: the comment, then its replies (CommentAPI.getReply); its send bar answers the comment. */
class ReplyRole : TopicPresenter() {
    lateinit var comment: CommentInfo

    override fun head(): List<CommentInfo> = listOf(comment)

    override fun request(page: Int, callBack: OnSocialCallBack) =
        CommentAPI.getReply(comment.topicKey, comment.comment_id, page, callBack)
}
