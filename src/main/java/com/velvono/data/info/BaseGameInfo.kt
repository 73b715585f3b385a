/*
 * Game entry whose keyword search reads the name, pinyin and filter fields of mJSONObject.
 * sort_by_str and sort_by_int hold values that callers can sort on. The IRole-style defaults mark
 * it as an AD-type item spanning 6.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.base.IRole
import com.velvono.util.JsonHelper
import java.io.Serializable

/**
 * 游戏的基本信息类对象
 */
open class BaseGameInfo : JsonInfo(), Serializable {
    override var time_long: Long = 0

    override var mJSONObject: JSONObject = JSONObject()

    override var key: String? = ""
    override var cover: String = ""
    override var name: String = ""
    override var time: String = ""
    override var content: String? = ""
    override var imgs: ArrayList<String> = arrayListOf()
    override var imgsSmall: ArrayList<String> = arrayListOf()
    override var includeAd = true
    override var type = IRole.TYPE.AD
    override var layoutSpanSize = 6

    /**
     * 判断是否与关键字匹配
     *
     * @param keyword 关键字
     * @return 是否匹配
     */
    fun filter(keyword: String): Boolean {
        // Checks run in order and the first hit wins. A keyword equal to R.string.o, ignoring
        // case, matches every game. An empty keyword matches at the name step, because
        // contains("") is true.
        if (keyword.equals(Res.str(R.string.o), true))
            return true

        if (JsonHelper.getString(mJSONObject, "name").contains(keyword))
            return true

        val pinyin = JsonHelper.getString(mJSONObject, "pinyin")
        // Character-wise test: each character of keyword must appear somewhere in a non-blank
        // pinyin, in any order. For example, "ba" matches pinyin "abc" although "ba" is not a
        // substring of it.
        if (!pinyin.isNullOrBlank() && keyword.all {
                return@all pinyin.contains(it)
            }
        )
            return true

        if (JsonHelper.getString(mJSONObject, "pinyin").contains(keyword))
            return true

        // The filter field is the last chance to match; with no hit in name, pinyin or filter, the
        // result is false.
        if (JsonHelper.getString(mJSONObject, "filter").contains(keyword))
            return true

        return false
    }

    /** 排序属性 */
    var sort_by_str: String = ""
    var sort_by_int: Int = 0
}
