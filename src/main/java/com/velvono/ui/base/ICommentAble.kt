package com.velvono.ui.base

/** A presenter whose screen is a comment topic. */
interface ICommentAble {
    var mCommentCount: Int
    var mTopicKey: String
    var mTopicTitle: String
    var mTopicUrl: String
}
