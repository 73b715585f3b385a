/*
 * Keeps a global key-to-JSON map, filled directly by register(JSONObject) and lazily from
 * registered readers, whose "items" entries are copied in on the first query after they are
 * registered.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.util.JsonHelper

object QueryReader {
    var mMap = hashMapOf<String, JSONObject>()

    var mReaders = arrayListOf<ReaderStatus>()

    class ReaderStatus(var mReader: Reader) {
        var inited = false
        fun init() {
            // Stops a reader's items being copied into the map more than once across queries.
            if (inited) return
            inited = true
            var arr: JSONArray = JsonHelper.getJsonArray(mReader.value(), "items")
            for (i in 0 until arr.size) {
                var o = arr.getJSONObject(i)
                o.put("reader", formatReaderKey(mReader.mKey))
                // A repeated key overwrites the earlier entry, whatever its source.
                mMap[JsonHelper.getString(o, "key")] = o
            }
        }
    }

    fun formatReaderKey(readerKey: String) = "Reader_$readerKey"

    fun getReader(readerKey: String): Reader? {
        for (item in mReaders) {
            if (item.mReader.mKey == readerKey) {
                return item.mReader
            }
        }
        return null
    }

    fun query(key: String): JSONObject {
        for (item in mReaders) {
            item.init()
        }
        // Unknown keys give a new empty object, never null.
        return mMap[key] ?: JSONObject()
    }

    fun register(jsonObject: JSONObject) {
        mMap[JsonHelper.getString(jsonObject, "key")] = jsonObject
    }

    fun register(reader: Reader) {
        mReaders.add(ReaderStatus(reader))
    }
}
