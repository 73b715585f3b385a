/*
 * A role model backed by a fastjson JSONObject. initJson stores the object and copies its "name",
 * "cover" and "key" fields, plus the formatted "des" field, into the role properties, then returns
 * the same instance for chaining. All other properties keep their defaults.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.base.IRole
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil

open class JsonInfo : IRole {

    open var mJSONObject: JSONObject = JSONObject()

    //信息属性
    override var type: IRole.TYPE = IRole.TYPE.NONE
    override var layoutSpanSize: Int = 6

    override var name: String = ""
    override var key: String? = ""
    override var cover: String = ""
    override var coverBig: String = ""

    override var time: String = ""
    override var content: String? = ""
    override var imgs = ArrayList<String>()
    override var imgsSmall = ArrayList<String>()

    //Ad
    override var includeAd: Boolean = true

    override var time_long = 0L


    fun initJson(json: JSONObject): JsonInfo {
        // The JSONObject is kept by reference, so later changes to it show through mJSONObject but
        // not in the fields copied below.
        mJSONObject = json
        mJSONObject.apply {
            name = JsonHelper.getString(this, "name")
            cover = JsonHelper.getString(this, "cover")
            key = JsonHelper.getString(this, "key")
            // The "des" text is passed through TextUtil.TextFormatter.formatText before it is
            // stored as content.
            content = TextUtil.TextFormatter.formatText(JsonHelper.getString(this, "des"))
        }
        return this
    }

}
