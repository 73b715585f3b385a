/*
 * Wraps a comment SDK (CySdk.INSTENCE) to load, post and praise comments on topics identified by
 * string keys, and to upload pictures. Most operations first resolve a numeric topic ID through
 * getTopicID, which reads a per-key KeyValueCache before asking the SDK, or wait on
 * LoginAPI.afterLogin before calling the SDK. Results flow into the caller's OnSocialCallBack:
 * lists and counts such as mComments, mCommentsTotalCount and mUploadUrls are filled, then
 * OnSucceed or OnFail is called. State shared across calls includes mAvatarCache, the topic-ID
 * cache and the single EmptyCallBack instance.
 */
package com.velvono.data.changyan

import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.util.KeyValueCache
import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.entity.Comment
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp
import com.sohu.cyan.android.sdk.http.response.UserReplyResp
import com.zyyoona7.extensions.h
import java.util.concurrent.atomic.AtomicReference

object CommentAPI {

    // style 回复文章方式
    val PARM_STYLE = "floor"
    /**
     * Request sizes passed to the SDK: PARM_PAGE_SIZE for page length, PARM_HOT_SIZE only as
     * loadTopic's default, and PARM_DEPTH with PARM_SUB_SIZE together with PARM_STYLE in both
     * topic-loading calls.
     */
    val PARM_PAGE_SIZE = 15
    val PARM_DEPTH = 1
    val PARM_SUB_SIZE = 5
    val PARM_HOT_SIZE = 5

    /**
     * No-op callback used as the default for postCommentWithLocalImg and postPrise; it is one
     * shared object, so any state written into it is seen by every caller that uses it.
     */
    var EmptyCallBack: OnSocialCallBack = object : OnSocialCallBack() {
        override fun OnSucceed() {

        }

        override fun OnFail(msg: String) {

        }
    }

    /**
     * Turns an SDK failure into one message holding error_msg and error_code, logs it, then hands
     * it to onFail; when the exception is null both parts read "null". Subclasses supply
     * onRequestSucceeded and onFail.
     */
    abstract class RequsetListener<T> : CyanRequestListener<T> {
        abstract fun onFail(msg: String)
        override fun onRequestFailed(e: CyanException?) {
            val msg = "onRequestFailed msg=${e?.error_msg} code=${e?.error_code}"
            h.f(msg)
            onFail(msg)
        }
    }

    /**
     * Maps isv_id to cover for every comment loaded by getComments; a later comment with the same
     * isv_id overwrites the entry, and nothing here clears it.
     */
    var mAvatarCache = HashMap<String, String>()

    /**
     * 方便的添加key 的唯一标识。合格两种表示方法，代表一个唯一的key
     */
    var UNIQUE_FLAG = "@[*unique=]@"

    /**
     * A key carrying UNIQUE_FLAG has the marker replaced by "unique" and gets no suffix. Any other
     * key has an existing suffix stripped and one suffix appended, so formatting twice gives the
     * same result: with gameID "12", "news" and "news12online" both become "news12online".
     */
    fun formatKey(key: String): String {
        if (key.contains(UNIQUE_FLAG)) {
            return key.replace(UNIQUE_FLAG, "unique")
        } else {
            return unformatKey(key) + keySuffix()
        }

    }

    /**
     * Removes every occurrence of the suffix, not only a trailing one.
     */
    fun unformatKey(key: String): String {
        return key.replace(keySuffix(), "")
    }

    /**
     * @return 游戏id+“online”
     */
    fun keySuffix(): String {
        // Built on each call, so it follows the current GlobeSetting.gameID.
        return GlobeSetting.gameID + "online"
    }

    /** *根据话题获取评论
     */
    fun getComments(key: String, title: String, url: String, page: Int, socialCallBack: OnSocialCallBack) {
        h.c("start load comments key=$key page=$page title=$title url=$url", LogConfig.logTag())
        // A topicId of 0 means the ID could not be resolved, and errorMsg is passed straight to
        // the caller.
        getTopicID(key, title, url) { topicId, errorMsg ->
            if (topicId == 0L) {
                socialCallBack.OnFail(errorMsg)
            } else {
                // Comments are appended to socialCallBack.mComments without clearing it, while
                // mCommentsTotalCount is overwritten on each page.
                CySdk.INSTENCE!!.getTopicComments(topicId, PARM_PAGE_SIZE, page, PARM_STYLE, "",
                        PARM_DEPTH, PARM_SUB_SIZE, object : RequsetListener<TopicCommentsResp>() {
                    override fun onRequestSucceeded(cycomment: TopicCommentsResp?) {
                        // A null response counts as zero comments and still ends in OnSucceed.
                        socialCallBack.mCommentsTotalCount = cycomment?.cmt_sum ?: 0
                        (cycomment?.comments ?: arrayListOf<Comment>()).forEach {
                            val info = CommentInfo().apply {
                                init(it)
                                topicKey = key
                            }
                            mAvatarCache.put(info.isv_id, info.cover)
                            socialCallBack.mComments.add(info)

                            // Replies are numbered from 1 in their list order, linked to the top
                            // comment's ID and tagged with the topic key; for example, three
                            // replies get indexes 1, 2 and 3. info.replays is then replaced by the
                            // rebuilt list.
                            if (info.replays.size > 0) {
                                var allreplays = info.replays.toList()
                                var allReplys = arrayListOf<CommentInfo>()
                                var index = 1
                                allreplays.forEach {
                                    it.mReplayIndex = index
                                    it.top_floor_comment_id = info.comment_id
                                    it.topicKey = key
                                    allReplys.add(it)
                                    index++
                                }
                                info.replays = allReplys
                                // 折叠展示层主回复的逻辑，未被调用
                                val discard = {
                                    val size = allreplays.size
                                    //如果层主回复的楼主个数大于2.只展现第一个和最后一个
                                    //点击层主回复展示所有
                                    if (size > 2) {
                                        val first = allReplys.get(0)
                                        val last2 = allReplys.subList(size - 2 + 1, size)
                                        val allReplys2 = allReplys.subList(1, size - 2 + 1)
                                        socialCallBack.mComments.add(first)
                                        socialCallBack.mComments.add(CommentInfo().apply {
                                            replays.addAll(allReplys2)
                                            name = Res.str(R.string.comment_see_all).replace("x", allReplys2.size.toString())
                                            type = IRole.TYPE.COMMENT_SEE_ALL
                                        })
                                        socialCallBack.mComments.addAll(last2)
                                    } else {
                                        socialCallBack.mComments.addAll(allReplys)
                                    }
                                }
                            }
                        }
                        h.c("getComments succeed key=$key page=$page result=${cycomment?.comments?.size} total=${socialCallBack.mCommentsTotalCount}", LogConfig.logTag())
                        socialCallBack.OnSucceed()

                    }

                    override fun onFail(msg: String) {
                        h.e("getComments fail $key $page ", LogConfig.logTag())
                        socialCallBack.OnFail(msg)
                    }
                }
                )
            }
        }
    }

    /*
    *UserNewReply 获取看自己产生的动态
    */
    fun getReceiveComments(page: Int, socialCallBack: OnSocialCallBack) {

        h.c("start getReceiveComments", LogConfig.logTag())
        // The reply inbox is read only once login completes; a login failure is passed on
        // unchanged.
        LoginAPI.afterLogin(object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                socialCallBack.OnFail(msg)
            }

            override fun OnSucceed() {
                CySdk.INSTENCE!!.getUserNewReply(page, PARM_PAGE_SIZE, object : CyanRequestListener<UserReplyResp> {
                    // Uses the plain SDK listener, so the failure message is only error_msg, or
                    // empty when the exception or message is null.
                    override fun onRequestFailed(e: CyanException?) {
                        h.e("start getReceiveComments", LogConfig.logTag())
                        socialCallBack.OnFail(e?.error_msg ?: "")

                    }

                    override fun onRequestSucceeded(comments: UserReplyResp?) {
                        socialCallBack.mCommentsTotalCount = comments?.total_num ?: 0
                        (comments?.replies ?: arrayListOf<ReplyRcvComment>()).forEach {
                            socialCallBack.mComments.add(CommentInfo()
                                    .apply {
                                        // topicKey is copied from the new object's own key, or ""
                                        // when that is null, before initRecive(it) runs; the value
                                        // added to mComments is whatever initRecive returns.
                                        this.topicKey = this.key ?: ""
                                    }
                                    .initRecive(it))

                        }
                        h.c("start getReceiveComments total num = ${comments?.total_num}  size =${comments?.replies?.size} total=${socialCallBack.mCommentsTotalCount}", LogConfig.logTag())

                        socialCallBack.OnSucceed()
                    }


                })
            }
        })
    }


    fun getReply(key: String, commentID: Long, page: Int, socialCallBack: OnSocialCallBack) {
        h.c("start getReply key=" + key + " comment id " + commentID + " page=" + page, LogConfig.logTag())
        // Passes empty title and URL, so if the key's topic ID is not cached yet, the topic is
        // loaded without them.
        getTopicID(key, "", "", CommentAPIGetReplyClosure(socialCallBack, commentID, page, key))
    }

    /*
    * 获取自己发送出去的评论
    */
    fun getSendComments(page: Int, socialCallBack: OnSocialCallBack) {
        h.c("start getSendComments", LogConfig.logTag())
        LoginAPI.afterLogin(CommentAPIGetSendCommentsClosure(socialCallBack, page))
    }

    /**
     * Joins the URLs with "@" in list order and then encodes them, so ["a", "b"] becomes the
     * encoding of "a@b". An empty list leaves the range 0..-1 empty and encodes "".
     */
    fun formatAttachUrls(urls: ArrayList<String>): String {
        var attachment = ""
        for (index in 0..urls.size - 1) {
            if (index == 0) {
                attachment = urls.get(index)
            } else {
                attachment = attachment + "@" + urls.get(index)
            }
        }
        return LoginAPI.encodeUrls(attachment)
    }

    fun postComment(topicid: Long, replayid: Long, value: String, urls: ArrayList<String>, callback: OnSocialCallBack) {
        // Posting waits for login; topicid and replayid are passed on as given.
        LoginAPI.afterLogin(CommentAPIPostCommentClosure(callback, value, urls, topicid, replayid))
    }

    fun postCommentWithLocalImg(mTopckey: String, mTopicTitle: String, mTopicUrl: String, replayid: Long, value: String, urls: ArrayList<String> = arrayListOf(), callback: OnSocialCallBack = EmptyCallBack, progress: (Int) -> Unit = CommentAPIPostCommentWithLocalImgClosure) {
        // Progress 0 is reported before any upload starts. uploadPics removes entries from urls as
        // it goes, so the caller's list is consumed.
        progress(0)
        uploadPics(urls, CommentAPIPostCommentWithLocalImgCallBack(mTopckey, mTopicTitle, mTopicUrl, callback, replayid, value), progress = progress)
    }

    fun getTopicID(key: String, title: String, url: String, done: (topicId: Long, errorMsg: String) -> Unit) {
        // The cache is keyed by "topic_" plus the raw key, not formatKey's output, and 0 stands
        // for "not cached". A cached ID is returned at once, without a network call.
        val topicId: Long = KeyValueCache("topic_$key").read(0L)
        if (topicId != 0L) {
            h.c("has topic id ! no need to reload $key $topicId", LogConfig.logTag())
            done(topicId, "")
        } else {
            loadTopic(key, title, url, CommentAPIGetTopicIDClosure(title, url, done, key))
        }
    }

    fun loadTopicIds(topicInfos: ArrayList<CommentInfo>, callback: OnSocialCallBack) {
        // One counter is shared by every per-topic callback. Each info is marked as a TOPIC. With
        // an empty list the loop makes no call, so nothing here reaches callback.
        val loadedCount = AtomicReference<Int?>(0)
        topicInfos.forEach { info ->
            info.type = IRole.TYPE.TOPIC
            getTopicID(info.topicKey, info.topicTitle, "", CommentAPILoadTopicIdsClosure(info, loadedCount, topicInfos, callback))
        }
    }

    fun loadTopics(topicInfos: ArrayList<CommentInfo>, callback: OnSocialCallBack) {
        // Topic IDs are resolved first; CommentAPILoadTopicsClosure receives the same list and the
        // caller's callback.
        loadTopicIds(topicInfos, CommentAPILoadTopicsClosure(topicInfos, callback))
    }

    fun loadTopic(key: String, title: String, url: String, callback: OnSocialCallBack, hotSize: Int = PARM_HOT_SIZE, pageSize: Int = PARM_PAGE_SIZE) {
        // The SDK sees the formatted key with the game suffix, while the closure keeps the raw
        // key.
        CySdk.INSTENCE!!.loadTopic(formatKey(key), url, title, "", pageSize,
                hotSize, PARM_STYLE, "", PARM_DEPTH, PARM_SUB_SIZE, CommentAPILoadTopicClosure(callback, key, title, url))
    }

    /*
    * 获取文章标题信息
    */
    fun getTopicTitle(info: CommentInfo?): String {
        // Falls back in this order: the stored title, then the key with its suffix removed (for
        // example, "news12online" gives "news" when gameID is "12"), then "".
        if (info == null) {
            return ""
        }
        val title = info.topicTitle
        if (title.length > 0) {
            return title
        }
        val key = info.topicKey
        if (key.length > 0) {
            return unformatKey(key)
        }
        return ""
    }

    fun postPrise(topickey: String, commentID: Long, praise: Boolean, socialCallBack: OnSocialCallBack = EmptyCallBack) {
        h.c("start postPrise key=$topickey comment id $commentID praise=$praise", LogConfig.logTag())
        // Praise is sent only after login; praise chooses between praising and un-praising in the
        // closure.
        LoginAPI.afterLogin(CommentAPIPostPriseClosure(socialCallBack, topickey, commentID, praise))
    }

    fun postJsonData(mTopckey: String, mTopicTitle: String, mTopicUrl: String, content: String, json: String, callback: OnSocialCallBack) {
        // The topic ID is resolved or loaded first, using the given title and URL, before the
        // closure receives json and content.
        getTopicID(mTopckey, mTopicTitle, mTopicUrl, CommentAPIPostJsonDataClosure(callback, json, mTopicTitle, content))
    }

    /**
     * 顺序的上传图片.（转换结果写在[uploadUrls]中）
     *
     * @param filePaths         需要上传的图片路径
     * @param onSocialCallBack  上传结果回调
     * @param uploadUrls        已经上传的图片路径
     * @param progress          上传进度百分比
     */
    fun uploadPics(filePaths: ArrayList<String>,
                   onSocialCallBack: OnSocialCallBack, uploadUrls: ArrayList<String> = arrayListOf(),
                   progress: (Int) -> Unit = CommentAPIUploadPicsClosure) {
        // With no paths left, the accumulated uploadUrls is published on the callback and success
        // is reported, so an empty input succeeds at once with an empty list.
        if (filePaths.size == 0) {
            onSocialCallBack.mUploadUrls = uploadUrls
            onSocialCallBack.OnSucceed()
            return
        }
        val currentPath = AtomicReference<String?>("")
        if (filePaths.size > 0) {
            // The first path is taken off the caller's filePaths list. The listener receives the
            // remaining list, uploadUrls and progress for the steps that follow.
            currentPath.set(filePaths.get(0))
            filePaths.removeAt(0)
        }
        h.c("upload path" + currentPath.get(), LogConfig.logTag())
        uploadPic(currentPath.get()!!, CommentAPIUploadPicsListener(onSocialCallBack, uploadUrls, currentPath, progress, filePaths))
    }

    /**
     * @param filePath 图片本地路径
     * @param listener 上传结果监听
     */
    fun uploadPic(filePath: String, listener: CyanRequestListener<AttachementResp>) {
        h.h("uploadPic start")
        // Each picture upload waits for login before the closure sends filePath with the listener.
        LoginAPI.afterLogin(CommentAPIUploadPicClosure(listener, filePath))
    }

    /**
     * Holds one piece of post data and whether it is an image; getMetaData returns mData as
     * stored.
     */
    class PostDataMgr {
        var mIsImage = false
        var mData = ""

        fun getMetaData(): String {
            return mData
        }

    }

}
