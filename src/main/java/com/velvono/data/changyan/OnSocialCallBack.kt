/*
 * Base callback for comment operations: subclasses implement OnSucceed and OnFail, and the mutable
 * fields carry results, such as mPraiseCount set by PostPriseCommentListener.
 */
package com.velvono.data.changyan

import com.velvono.data.info.CommentInfo
import com.velvono.data.info.TopicInfo

/**
 * 社交对象进来的时候 的回调对象
 */
abstract class OnSocialCallBack {

    abstract fun OnSucceed()

    abstract fun OnFail(msg: String)

    var mCommentsTotalCount: Int = 0

    //几个赞
    var mPraiseCount: Int = 0

    // 当前操作的属性
    var mTopic: TopicInfo = TopicInfo()

    var mHotComments: ArrayList<CommentInfo> = ArrayList<CommentInfo>()

    var mComments: ArrayList<CommentInfo> = ArrayList<CommentInfo>()

    var mUploadUrls: ArrayList<String> = ArrayList<String>()
}
