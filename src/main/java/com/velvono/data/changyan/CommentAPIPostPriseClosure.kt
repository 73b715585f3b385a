/*
 * Praises a comment in two steps: OnSucceed looks up the topic id through CommentAPI.getTopicID,
 * then PostPriseOnSucceed continues, while OnFail forwards the message to socialCallBack.
 */
package com.velvono.data.changyan

class CommentAPIPostPriseClosure(val socialCallBack: OnSocialCallBack,
                                 val topickey: String,
                                 val commentID: Long, val praise: Boolean) : OnSocialCallBack() {

    override fun OnSucceed() {
        CommentAPI.getTopicID(topickey, "", "", PostPriseOnSucceed(this))
    }

    override fun OnFail(msg: String) {
        socialCallBack.OnFail(msg)
    }
}
