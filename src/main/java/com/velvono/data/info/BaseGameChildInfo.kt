/*
 * A game entry that lists child resources, built lazily from the "child" array of its own JSON.
 * Each child entry's key is looked up through QueryReader. Only results that contain a "key" field
 * become child objects, each with an optional count, cover and name. Reading childsCount triggers
 * that build and updates hasChild.
 */
package com.velvono.data.info

import com.velvono.util.JsonHelper

open class BaseGameChildInfo : BaseGameInfo() {
    var count: String = ""

    var mStartX = 0
    var mWidth = 0
    var mHeight = 0
    var isBegin = false
    var isMiddle = false
    var isEnd = false

    //子资源
    var hasChild = false
    var mChildsInfo: ArrayList<BaseGameChildInfo>? = null
    /**
     * hasChild is set only here, so it stays false until childsCount has been read.
     */
    val childsCount: Int
        get() {
            val array: ArrayList<BaseGameChildInfo> = childsInfo
            val size = array.size
            hasChild = size > 0
            return size
        }
    val childsInfo: ArrayList<BaseGameChildInfo>
        get() {
            // The list is built once and then cached, so later changes to mJSONObject are not
            // picked up.
            if (mChildsInfo == null) {
                mChildsInfo = ArrayList()
                val array = JsonHelper.getJSONArray(mJSONObject, "child")
                var i = 0
                val size = array.size
                while (i < size) {
                    val item = array.getJSONObject(i)
                    val key = JsonHelper.getString(item, "key")
                    val count = JsonHelper.getString(item, "count")
                    val result = QueryReader.query(key)
                    // Lookups without a "key" field are skipped, so the list can be shorter than
                    // the JSON array.
                    if (result.containsKey("key")) {
                        val newInfo = BaseGameChildInfo()
                        newInfo.mJSONObject = result
                        if (count.isNotEmpty()) {
                            // A count of "3" becomes "x3"; an empty count leaves the field as "".
                            newInfo.count = "x$count"
                        }
                        newInfo.cover = JsonHelper.getString(newInfo.mJSONObject, "cover")
                        newInfo.name = JsonHelper.getString(newInfo.mJSONObject, "name")
                        mChildsInfo!!.add(newInfo)
                    }
                    i++
                }
            }
            return mChildsInfo!!
        }
}
