/*
 * Holds what a parser needs for one topic and uses the topic URL as its favourite key; init copies
 * name, cover, images and type from any IRole, and URL, parser kind and HTML only when that source
 * is also IHtml.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IFavAble
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools

import java.io.Serializable
import java.util.ArrayList

class ParserInfo: Serializable, IFavAble {
	// 专辑 类型
	var topicKey = ""
	var topicName = "" // 专辑名
	var topicUrl = ""
	var cover = ""
	var type = IRole.TYPE.VIDEO
	var imgs = arrayListOf<String>()
	var imgsSmall = arrayListOf<String>()
	var parserType = SpiderTools.PARSER.TOUTIAO
	/// 头条视频url
	var parsedVideoUrl = ""
	var parsedHtml = ""
	var exif = ""

	override fun getFavKey() = topicUrl

	fun init(info: IRole): ParserInfo {
		topicKey = info.name
		topicName = info.name
		// A blank coverBig falls back to cover, then to the first image: coverBig " ", cover ""
		// and imgs [a, b] give a; the image lists are shared by reference with the source.
		cover = if (!info.coverBig.isBlank()) info.coverBig else info.cover
		imgs = info.imgs
		imgsSmall = info.imgsSmall
		type = info.type
		if (cover.isEmpty() && info.imgs.size > 0) {
			cover = info.imgs[0]
		}
		// Without IHtml, topicUrl stays "", so getFavKey returns "" and parserType keeps TOUTIAO.
		if (info is IHtml) {
			topicUrl = info.url
			parserType = info.parserType
			parsedHtml = info.html
		}
		return this
	}
}
