/*
 * Adds a numeric id and a publish key string to CommentInfo.
 */
package com.velvono.data.info

class TopicInfo : CommentInfo() {
    var id: Long = 0
    var mPublishKey = "" // 发布 主键
}
