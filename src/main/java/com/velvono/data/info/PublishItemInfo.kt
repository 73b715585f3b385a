/*
 * Describes a publish form built from JSON: newInstance picks one entry from the data of a Reader
 * created with "app_publish", initPublishInfo copies its title, keys, hint images, image texts and
 * blocks into fields, and initBlocks binds each parsed block to a delegate and a view in a
 * container. toJson later writes the title and keys back with block and image arrays supplied by
 * the caller.
 */
package com.velvono.data.info

import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.base.IBlockDelegate
import com.velvono.data.info.base.IRole
import com.velvono.util.PhotoPicker
import com.velvono.util.JsonHelper

import java.util.ArrayList

class PublishItemInfo: CommentInfo() {
	companion object {
		val FORMAT_NUMBER = "number"

		var mReader = Reader("app_publish")
		fun newInstance(key: String): PublishItemInfo {
			// A missing entry becomes an empty JSONObject, so the instance is still built and the
			// ?: fallbacks leave title and keys empty.
			return PublishItemInfo().initPublishInfo(JsonHelper.optJSONObject(mReader.value(), key) ?: com.alibaba.fastjson.JSONObject())
		}
	}

	override
	var type = IRole.TYPE.PUBLISH_ITEM

	var mHints: JSONArray? = null
	var mImgs = JSONArray()
	var mImageDes = "\u9753\u7167(\u975e\u5fc5\u586b)<br>\u8054\u673a\u8d70\u8d77"
	var mImageError = ""
	var mGameItemKey = ""
	var mGameItemExtensionKey = ""
	var mSelectGameItemReaderKey = ""
	var mHintImgs = ArrayList<ImageInfo>()

	class PublishBlockInfo {
		var mName = ""
		var mDes = ""
		var mItems = arrayListOf<String>()
		var mDesHint = ""
		var mDesDefault = ""
		var mDesErrorHint = ""
		var mDesSelect = arrayListOf<String>()
		var mDesMaxCount = 0
		var mDesMinCount = 0
		var mDesFormat = "all"
		var mItemsSource = ""
		var mItemsMax = 0
		var mItemsMin = 0
		var mItemErrorHint = ""

		// des_format and items_format are optional; when absent their fields keep the defaults
		// above, and fastjson's getIntValue gives 0 for a missing max or min.
		fun init(jsonObject: JSONObject) : PublishBlockInfo {
			mName = JsonHelper.getString(jsonObject, "name")
			mDes = JsonHelper.getString(jsonObject, "des")
			val jsonItems = JsonHelper.getJsonArray(jsonObject, "items")
			jsonItems?.forEach {
				mItems.add(it.toString())
			}
			val jsonDesFormat = jsonObject.getJSONObject("des_format")
			jsonDesFormat?.let {
				mDesHint = JsonHelper.getString(it, "hint")
				mDesDefault = JsonHelper.getString(it, "default")
				mDesErrorHint = JsonHelper.getString(it, "error")
				mDesMaxCount = it.getIntValue("max")
				mDesMinCount = it.getIntValue("min")
				mDesFormat = JsonHelper.getString(it, "format")
				JsonHelper.getJsonArray(it, "select").forEach { select ->
					mDesSelect.add(select.toString())
				}
			}
			val jsonItemFormat = jsonObject.getJSONObject("items_format")
			jsonItemFormat?.let {
				mItemsSource = JsonHelper.getString(it, "source")
				mItemsMax = it.getIntValue("max")
				mItemsMin = it.getIntValue("min")
				mItemErrorHint = JsonHelper.getString(it, "error")
			}
			return this
		}
	}

	fun getBlockDes(index: Int): String {
		// Out-of-range indexes give "": with 2 blocks, index 2 returns "".
		return if (index < mBlocks.size) mBlocks[index].mDes else ""
	}

	var mBlocks = arrayListOf<PublishBlockInfo>()
	/**
	 * Block i is offered child i, or null past the last child, and a delegate view without a
	 * parent is appended; with 3 blocks and 2 children the third view is added at the end.
	 */
	fun initBlocks(mContainBlock: ViewGroup?, createBlock:(PublishBlockInfo, View?)->IBlockDelegate): ArrayList<IBlockDelegate> {
		val delegates = arrayListOf<IBlockDelegate>()
		mContainBlock?.let { container ->
			if (container.childCount > mBlocks.size) {
				for (i in (mBlocks.size-1) until container.childCount) {
					container.getChildAt(i)?.visibility = View.GONE
				}
			}
			for (i in 0 until mBlocks.size) {
				val blockInfo = mBlocks[i]
				val block = createBlock(blockInfo, if (i < container.childCount) container.getChildAt(i) else null)
				if (block.mView?.parent == null) {
					container.addView(block.mView)
				}
				block.mView?.visibility = View.VISIBLE
				delegates.add(block)
			}
		}
		return delegates
	}

	/**
	 * False also when no JSON is loaded; with the photo picker enabled, "imgs" reports false.
	 */
	fun hasKey(key: String) = mJsonData?.containsKey(key) ?: false

	fun initPublishInfo(jsonData: JSONObject): PublishItemInfo {
		mJsonData = jsonData
		// getString gives null for missing keys, so these become "" while topicKey keeps its
		// earlier value.
		topicTitle = jsonData.getString("title") ?: ""
		topicKey = jsonData.getString("topic_key") ?: topicKey
		mGameItemKey = jsonData.getString("role_key") ?: ""
		mGameItemExtensionKey = jsonData.getString("role_ext") ?: ""
		mSelectGameItemReaderKey = jsonData.getString("reader_key") ?: ""
		val jsonTips = JsonHelper.getJsonArray(jsonData, "hintImgs")
		val tips = arrayListOf<String>()
		jsonTips.forEach {
			tips.add(it.toString())
		}
		mHintImgs = BigImageHolder.getBigImageInfos(tips)

		mHints = JsonHelper.getJsonArray(jsonData, "hints")
		mImageDes = JsonHelper.getString(jsonData, "imgs_des")
		mImageError = JsonHelper.getString(jsonData, "imgs_error")
		mImgs = JsonHelper.getJsonArray(jsonData, "imgs")
		val jsonBlocks = JsonHelper.getJsonArray(jsonData, "blocks")
		// Blocks are appended, so a repeated call adds to earlier ones; each entry must be a JSON
		// object or the cast throws.
		jsonBlocks.forEach {
			mBlocks.add(PublishBlockInfo().init(it as JSONObject))
		}
		// The stored JSON loses "imgs" and the image texts are cleared, but mImgs keeps the parsed
		// array.
		if (PhotoPicker.isEnabled()) {
			mJsonData?.remove("imgs")
			mImageDes = ""
			mImageError = ""
		}
		return this
	}

	// 转成json格式
	fun toJson(blocks: JSONArray, imgs: JSONArray? = null): JSONObject {
		// reader_key, hints and hint images are not written back.
		val json = JSONObject()
		json["title"] = topicTitle
		json["topic_key"] = topicKey
		json["role_key"] = mGameItemKey
		json["role_ext"] = mGameItemExtensionKey
		json["blocks"] = blocks
		imgs?.let {
			json["imgs"] = it
		}
		return json
	}
}
