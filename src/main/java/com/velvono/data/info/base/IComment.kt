/*
 * Counts held as strings; AbsViewHolder shows each only when non-blank.
 */
package com.velvono.data.info.base

/**
 * 评论需要实现处理那些赞啊什么的

 */
interface IComment {
    var replyCount: String
    var praiseCount: String
}
