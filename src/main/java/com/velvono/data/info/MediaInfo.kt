/*
 * A mutable media record implementing the role, comment and HTML interfaces, holding name, cover
 * and image lists, type, parser kind, counters, times and duration; it defaults to empty strings,
 * a video type, no parser and includeAd true, and isVideo only compares type.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IComment
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools

import java.util.ArrayList

open class MediaInfo: IRole, IComment, IHtml {

	override var key: String? = ""
	override var cover = ""
	override var coverBig = ""
	override var name = ""
	override var imgs = arrayListOf<String>()
	override var imgsSmall = arrayListOf<String>()
	override var type = IRole.TYPE.VIDEO
	override var parserType = SpiderTools.PARSER.NONE
	/// include advertisement
	override var includeAd = true
	override var layoutSpanSize = 6

	override var url = ""
	override var content: String? = ""
	override var replyCount = ""
	override var praiseCount = ""
	override var html = ""
	override var time: String = ""
	override var time_long: Long = 0
	var duration = ""
	var play_count = ""

	val isVideo get() = type == IRole.TYPE.VIDEO
}
