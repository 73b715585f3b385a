/*
 * Builds a displayable comment, or a received or sent reply, from the comment SDK's entities. Each
 * typed entry point first calls setContent to decode the text and store topic data, then delegates
 * to the general init. That init fills author fields from the Passport, turns counts into strings
 * and recursively builds child CommentInfo objects for nested comments. It then takes the first
 * http attachment as the image and parses the metadata. Metadata parsing must come after the
 * attachment step, because parseJson moves that image URL into the parsed JSON and empties the
 * image lists.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.base.IComment
import com.velvono.data.info.base.IRole
import com.velvono.util.JsonHelper
import com.velvono.util.LogConfig
import com.velvono.util.TextUtil
import com.sohu.cyan.android.sdk.entity.Attachment
import com.sohu.cyan.android.sdk.entity.Comment
import com.sohu.cyan.android.sdk.entity.Passport
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment
import com.sohu.cyan.android.sdk.entity.ReplySendComment
import com.zyyoona7.extensions.b_2
import com.zyyoona7.extensions.h
import java.io.Serializable

open class CommentInfo : IRole, IComment, Serializable {

    override var type = IRole.TYPE.COMMENT

    override var layoutSpanSize: Int = 6

    override var key: String? = ""
    override var cover: String = ""
    override var coverBig: String = ""

    override var name: String = ""
    override var time: String = ""
    override var content: String? = ""
    override var imgs = ArrayList<String>()
    override var imgsSmall = ArrayList<String>()

    override var praiseCount: String = ""
    override var replyCount: String = ""
    var contact: String = ""

    //Ad
    override var includeAd: Boolean = true

    /**
     * Child comments built by init from the nested comment list; each child is itself fully
     * initialized, so the whole reply tree hangs off the top comment.
     */
    var replays = ArrayList<CommentInfo>()
    var topicKey = ""
    var topicUrl = ""
    var isv_id = ""
    var topicTitle = ""

    override var time_long = 0L
    var comment_id: Long = 0L
    var top_floor_comment_id: Long = 0L
    var replied_content = ""
    /**
     * Set only by parseJson from decoded metadata; stays null when the metadata does not contain
     * LoginAPI.FlagJson.
     */
    var mJsonData: JSONObject? = null

    /**
     * The raw SDK Comment, kept only by init(Comment); the reply entry points leave it null.
     */
    var mCYCommentInfo: Comment? = null

    /**
     * Drops everything before the first LoginAPI.FlagJson; if the flag is absent (-1) or already
     * at index 0, the input comes back unchanged, e.g. "ab" + flag + "x" becomes flag + "x".
     */
    private fun formatEncodeData(encodeData: String): String {
        var subString = encodeData
        val index1 = subString.indexOf(LoginAPI.FlagJson)
        if (index1 > 0) {
            subString = subString.substring(index1)
        }
        return subString
    }

    /**
     * Type, counts, image lists, includeAd and mReplayIndex are not copied; replays and mJsonData
     * are assigned by reference, so both objects then share the same list and JSON object.
     */
    fun copy(c: CommentInfo) {
        name = c.name
        content = c.content
        contact = c.contact
        time = c.time
        time_long = c.time_long
        key = c.key
        cover = c.cover
        coverBig = c.coverBig
        replays = c.replays
        topicKey = c.topicKey
        topicUrl = c.topicUrl
        isv_id = c.isv_id
        topicTitle = c.topicTitle

        comment_id = c.comment_id
        top_floor_comment_id = c.top_floor_comment_id
        replied_content = c.replied_content
        mJsonData = c.mJsonData

        mCYCommentInfo = c.mCYCommentInfo
    }

    @Suppress("deprecation")
    fun getNameFormated(): String {
        // When LoginAPI.isDefaultName reports true, the string resource R.string.D replaces the
        // stored name; either result passes through TextUtil.TextFormatter.format.
        val userNameDecoded = if (LoginAPI.isDefaultName(this)) {
            Res.str(R.string.D)
        } else {
            name
        }
        return TextUtil.TextFormatter.format(userNameDecoded)
    }

    fun init(
        inType: IRole.TYPE, inPassPort: Passport, inCommentID: Long, inCreateTime: Long,
        inPraiseCount: Int, inReplyCount: Int, inAttachments: MutableList<out Attachment>?,
        inComments: MutableList<out Comment>? = ArrayList(), meta: String = ""
    ): CommentInfo {
        type = inType
        // Null Passport fields become empty strings before decoding or formatting.
        isv_id = inPassPort.isv_refer_id ?: ""
        cover = inPassPort.img_url ?: ""
        name = TextUtil.TextFormatter.format(LoginAPI.decodeContent(inPassPort.nickname ?: ""))
        contact = TextUtil.TextFormatter.format(LoginAPI.getContact(inPassPort.profile_url ?: ""))

        comment_id = inCommentID
        time = b_2.d(inCreateTime)
        // A zero count is stored as an empty string rather than "0", e.g. 3 gives "3" and 0 gives
        // "".
        praiseCount = if (inPraiseCount == 0) "" else inPraiseCount.toString()
        replyCount = if (inReplyCount == 0) "" else inReplyCount.toString()
        // Each nested Comment goes through init(Comment), which recurses into its own comments,
        // building the tree depth-first; results are appended to replays, not replacing it.
        inComments?.let { comments ->
            for (comment in comments) {
                val reply = CommentInfo()
                replays.add(reply.init(comment))
            }
        }

        var attachmentUrl = ""
        // Only the first attachment is considered, and it is kept only if its URL contains "http";
        // it then replaces both image lists with that single URL.
        if (inAttachments != null && !inAttachments.isEmpty()) {
            attachmentUrl = inAttachments[0].url
        }
        if (attachmentUrl.contains("http")) {
            imgs.clear()
            imgsSmall.clear()
            imgs.add(attachmentUrl)
            imgsSmall.add(attachmentUrl)
            h.c("Attachments = ${attachmentUrl}", LogConfig.config.tag())
        }

        parserAttachments(meta)
        // The caller receives whatever LoginAPI.formatUserInfo returns for this object.
        return LoginAPI.formatUserInfo(this)
    }

    /**
     * The reply count comes from the size of the nested comment list, not from a counter field.
     */
    fun init(c: Comment): CommentInfo {
        mCYCommentInfo = c

        val content = c.content
        setContent(content, "content")
        return init(
            inType = IRole.TYPE.COMMENT,
            inPassPort = c.passport,
            inCommentID = c.comment_id,
            inCreateTime = c.create_time,
            inPraiseCount = c.support_count,
            inReplyCount = c.comments.size,
            inAttachments = c.attachments,
            inComments = c.comments,
            meta = c.metadata
        )
    }

    /**
     * A received reply keeps the replied-to text and topic data; its counts are zero, so they are
     * stored as empty strings, and it has no children or metadata.
     */
    fun initRecive(c: ReplyRcvComment): CommentInfo {
        setContent(
            c.content,
            "recive",
            c.replied_content,
            c.topic_source_id,
            c.topic_title,
            c.topic_url
        )
        return init(
            inType = IRole.TYPE.RECEIVE,
            inPassPort = c.passport,
            inCommentID = c.comment_id,
            inCreateTime = c.create_time,
            inPraiseCount = 0,
            inReplyCount = 0,
            inAttachments = c.attachments
        )
    }

    /**
     * A sent reply has no replied-to text; otherwise it is built like a received reply.
     */
    fun initSend(c: ReplySendComment): CommentInfo {
        setContent(
            c.content,
            "send",
            "",
            c.topic_source_id,
            c.topic_title,
            c.topic_url
        )
        return init(
            inType = IRole.TYPE.SEND,
            inPassPort = c.passport,
            inCommentID = c.comment_id,
            inCreateTime = c.create_time,
            inPraiseCount = 0,
            inReplyCount = 0,
            inAttachments = c.attachments
        )
    }

    /**
     * True only once mReplayIndex is set to a positive value; the default -1 gives false.
     */
    fun isReplay() = mReplayIndex > 0

    //解析图片地址
    fun parseImageUrls(encodeData: String) {
        // The decoded string is split on "@", and each non-empty piece is appended to both lists,
        // e.g. "a@@b" adds a and b; existing entries are kept.
        val decData = LoginAPI.decodeUrls(encodeData)
        h.c("encode=${encodeData} decode=${decData}", LogConfig.config.tag())
        val array = decData.split("@")
        for (str in array) {
            if (str.isNotEmpty()) {
                imgs.add(str)
                imgsSmall.add(str)
            }
        }
    }

    fun parseJson(encodeData: String) {
        val decData = LoginAPI.decodeJson(encodeData)
        h.c("encode=${encodeData} decode=${decData}", LogConfig.config.tag())

        mJsonData = JsonHelper.parseObject(decData)
        mJsonData?.apply {
            // Any existing "imgs" key is dropped. When a local image exists, a one-element array
            // holding the first URL takes its place and both lists are cleared, so the image then
            // lives only in the JSON.
            if (containsKey("imgs") || imgs.size > 0) {
                remove("imgs")
                if (imgs.size > 0) {
                    put("imgs", JsonHelper.parseArray("""["${imgs[0]}"]"""))
                    imgs.clear()
                    imgsSmall.clear()
                }
            }
        }
    }

    fun parserAttachments(encodeMetadata: String? = "") {
        // Null metadata is treated as empty; nothing is parsed unless the trimmed text contains
        // LoginAPI.FlagJson.
        val data = formatEncodeData(encodeMetadata ?: "")
        if (data.contains(LoginAPI.FlagJson)) {
            parseJson(data)
        }
    }

    //=============================回复相关信息=============================
    var mReplayIndex = -1

    /**
     * Topic fields are overwritten with the given values, defaulting to empty; both texts go
     * through LoginAPI.decodeContent.
     */
    fun setContent(inContent: String, source: String, rContent: String = "", inTopickey: String = "", inTopicTitle: String = "", inTopicUrl: String = "") {
        topicKey = inTopickey
        topicTitle = inTopicTitle
        topicUrl = inTopicUrl
        replied_content = LoginAPI.decodeContent(rContent)
        content = LoginAPI.decodeContent(inContent)
    }

}
