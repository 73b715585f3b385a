/*
 * Section-title list item: a TITLE-type IRole whose name holds the heading and whose content holds
 * an optional hint. newInstance sets the title and span (default 6). init overwrites name and
 * content and returns the same instance for chaining.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

/**
 * 标题的简化数据类
 */
class BlockTitleInfo : IRole {
    override var time_long: Long = 0
    override var layoutSpanSize = 6
    override var type = IRole.TYPE.TITLE
    override var key: String? = ""
    override var cover: String = ""
    override var coverBig: String = ""
    override var name: String = ""
    override var time: String = ""
    override var content: String? = ""
    override var imgs: ArrayList<String> = arrayListOf()
    override var imgsSmall: ArrayList<String> = arrayListOf()
    override var includeAd = true

    companion object {
        fun newInstance(title: String, spanSize: Int = 6): BlockTitleInfo {
            val blockTitleInfo = BlockTitleInfo()
            blockTitleInfo.name = title
            blockTitleInfo.layoutSpanSize = spanSize

            return blockTitleInfo
        }
    }

    fun init(inName: String, inHint: String = ""): BlockTitleInfo {
        name = inName
        // Omitting inHint sets content to an empty string, clearing any earlier hint.
        content = inHint

        return this
    }
}
