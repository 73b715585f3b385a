/*
 * When the preceding step succeeds, looks up the topic id for the stored key, title and URL, then
 * posts value as a reply to replayid with this object's mUploadUrls attached. A topic id of 0 ends
 * the chain with the lookup's error. All other failures pass straight to callback.
 */
package com.velvono.data.changyan

internal class CommentAPIPostCommentWithLocalImgCallBack(
    private val mTopckey: String,
    private val mTopicTitle: String,
    private val mTopicUrl: String,
    private val callback: OnSocialCallBack,
    private val replayid: Long, private val value: String
) :
    OnSocialCallBack() {
    override fun OnFail(msg: String) {
        callback.OnFail(msg)
    }

    override fun OnSucceed() {
        CommentAPI.getTopicID(
            mTopckey, mTopicTitle, mTopicUrl
        ) { topicId, error ->
            if (topicId == 0L) {
                callback.OnFail(error)
                return@getTopicID
            }
            CommentAPI.postComment(topicId, replayid, value, mUploadUrls, callback)

        }
    }
}
