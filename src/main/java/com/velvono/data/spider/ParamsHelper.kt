/*
 * Builds the Params objects that drive spider searches, mostly from JSON sections of the global
 * config. Each engine is one entry across three parallel lists (spider name, query key, sort
 * type), which addParams appends to together and the other methods read by a shared index. The
 * config-backed builders fall back to an empty JSON object, which gives a Params with no engines.
 * createDefaultParams loads the default_search section, then overwrites every engine's key and
 * sort with the caller's values.
 */
package com.velvono.data.spider

import com.alibaba.fastjson.JSONObject
import com.velvono.data.GlobeSetting
import com.velvono.data.spider.SpiderMandi.Params
import com.velvono.util.JsonHelper
import com.zyyoona7.extensions.h

object ParamsHelper {

    val KEY_DEFAULT_SEARCH = "default_search"
    val KEY_LEFT_NEWS = "left_news"
    val KEY_MAIN_VIDEO = "main_video_news"
    val KEY_MAIN_VIDEO_TITLE = "main_video_news_title"
    /**
     * Built once, when the object is first initialised, so later config changes do not reach these
     * two.
     */
    val MAIN_LOOP_NEWS = createParams("main_loop_news")
    val MAIN_MORE_NEWS = createParams("main_more_news")

    private fun createParams(jsonKey: String): Params {
        // A missing config or section yields an empty object rather than null.
        val jsonObject = GlobeSetting.CONFIGU_CONTENT?.value()?.getJSONObject(jsonKey) ?: JSONObject()
        "createParams $jsonKey = ${jsonObject.toJSONString()}".h()
        return ParamsHelper.createParams(jsonObject)
    }

    fun addParams(
        params: Params,
        spiderName: String,
        spiderParam: String?,
        sortType: SORT_TYPE? = SORT_TYPE.DEFAULT
    ) {
        // Skipping all three appends together keeps the parallel lists the same length, so an
        // empty key drops the whole engine.
        if (!spiderParam.isNullOrEmpty()) {
            params.mSpiderNames.add(spiderName)
            params.mSpiderParams.add(spiderParam)
            params.mSortTypes.add(sortType ?: SORT_TYPE.DEFAULT)
        }
    }

    fun createDefaultParams(
        searchKey: String,
        sortType: SORT_TYPE = SORT_TYPE.DEFAULT
    )= createParams(KEY_DEFAULT_SEARCH).apply {
        // sortType is non-null here, so every engine gets it; for example, two engines both become
        // TIME.
        setParamsProp(this, searchKey, sortType)
    }


    fun createParams(jsonObject: JSONObject): Params {
        val jsonArray = jsonObject.getJSONArray("engines")
        val params = Params()
        if (jsonArray != null) {
            for (obj in jsonArray) {
                // Entries in "engines" that are not objects are skipped.
                if (obj is JSONObject) {
                    addParams(
                        params,
                        JsonHelper.getString(obj, "spider"),
                        JsonHelper.getString(obj, "key"),
                        getSortType(JsonHelper.getString(obj, "sort"))
                    )
                }
            }
        }
        params.mShowName = jsonObject.getString("title") ?: ""
        params.mCover = jsonObject.getString("img") ?: ""
        logParams(params)
        return params
    }

    fun createParams(
        spiderName: String,
        searchKey: String,
        sortType: SORT_TYPE = SORT_TYPE.DEFAULT
    ): Params {
        val params = Params()
        params.apply {
            addParams(this, spiderName, searchKey, sortType)
            // The show name is set even when an empty key added no engine.
            mShowName = searchKey
        }
        return params
    }

    fun createParamsByJsonKey(jsonKey: String): Params {
        return createParams(jsonKey)
    }

    fun createParamsList(jsonKey : String): ArrayList<Params> {
        val list = ArrayList<Params>()
        GlobeSetting.CONFIGU_CONTENT?.value()?.also {
            // Each object in the array becomes its own Params, and no config gives an empty list.
            it.getJSONArray(jsonKey)?.forEach {
                if (it is JSONObject) {
                    list.add(createParams(it))
                }
            }
        }
        return list
    }

    fun getSortType(sort: String?): SORT_TYPE {
        for (sort_type in SORT_TYPE.values()) {
            // Matches enum names case-insensitively, so "Hot" gives HOT while null, "" or "newest"
            // fall through to DEFAULT.
            if ((sort ?: "").equals(sort_type.name, true)) {
                return sort_type
            }
        }
        return SORT_TYPE.DEFAULT
    }

    fun logParams(p: Params) {
        val count = p.mSpiderNames.size
        var sparam = ""
        // Indexes all three lists by the name count, so it relies on their being the same length.
        for (i in 0 until count) {
            sparam += "spiderName=${p.mSpiderNames[i]} spiderParams=${p.mSpiderParams[i]} sortType=${p.mSortTypes[i]}\n"
        }
        "log_param: showName=${p.mShowName} showComment=${p.mShowComment}\n$sparam".h()
    }

    fun setParamsProp(
        params: Params,
        key: String?,
        sortType: SORT_TYPE?
    ) {
        for (i in params.mSortTypes.indices) {
            // A null argument leaves that field of each engine unchanged.
            if (sortType != null) {
                params.mSortTypes[i] = sortType
            }
            if (key != null) {
                params.mSpiderParams[i] = key
            }
        }
    }

    enum class SORT_TYPE(type: String) {
        DEFAULT("default"),
        TIME("time"),
        HOT("hot")
    }


}
