/*
 * Shared constants: integer request codes for picking images and avatars, cropping avatars, and
 * search, plus several string keys.
 */
package com.velvono.data

object RequestCode {

    // 选取图片回调
    val PICK_IMGS = 1000

    val PICK_AVATAR = 1001

    val CROP_AVATAR = 1002

    val SEARCH_KEY = 2000

    val NOTIFY_COMMENT_ID = "receive_comment_id"
    val TOPIC_SEARCH_KEY = "search_default"
    val TOPIC_CHAT: String = "chat"
    val TOPIC_CHAT_MAINPAGE: String = "chat_top"

}
