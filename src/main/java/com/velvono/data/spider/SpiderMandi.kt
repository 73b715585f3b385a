/*
 * Pages search results from several spiders into chunks of at most ten for a list. load walks the
 * parallel lists in Params and asks SpiderMgr for one source page per spider, using PageHelper's
 * own page counter. It pools the results in PageHelper's cache and hands out up to ten at a time,
 * serving from the cache alone while it holds more than ten. A call with page 0 clears that
 * counter and cache, so a new search must start at 0. loadRelative builds default params from a
 * game-prefixed key, goes through load and appends a button item.
 */
package com.velvono.data.spider

import android.os.Parcel
import android.os.Parcelable
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.IRole
import com.velvono.util.LogConfig
import com.velvono.util.TextUtil
import com.zyyoona7.extensions.g
import com.zyyoona7.extensions.h

class SpiderMandi {
    /**
     * Shared by load and loadRelative; loadRelative calls load with page 0, which resets this
     * pager and drops any cached results of an earlier search.
     */
    private var mPageHelper = PageHelper()

    /**
     * Keeps spider instances alive between calls, so the same spider serves every page of a
     * search.
     */
    var mSpiderMgr = SpiderMgr()

    companion object {
        // Default result limit for loadRelative.
        val MAX_ITEM = 4

        /**
         * 时长格式
         */
        val DURATION_YOUKU_PRE = "γ"
        // ToutiaoSpider appends its marker to the end of the duration text to tag where the
        // duration came from.
        val DURATION_TOUTIAO_PRE = "τ"
        val DURATION_BILIBILI_PRE = "β"
        val DURATION_FENG_PRE = "f"

        fun newInstance(): SpiderMandi {
            return SpiderMandi()
        }
    }

    /**
     * The page argument only matters when it is 0; other values are logged but otherwise ignored.
     * A max of 0 or less means no limit.
     */
    fun load(page: Int, params: Params, max: Int = 0): ArrayList<IRole> {
        h("spider presenter page=$page truePage=${mPageHelper.mTruePage}")
        ParamsHelper.logParams(params)

        if (page == 0) {
            mPageHelper.reset()
        }

        val result = ArrayList<IRole>()

        // With 25 fetched items, the first call returns 10 and keeps 15, the next serves 10 from
        // the 15, and the third sees 5 (not more than 10) and fetches again.
        val listInfo: ArrayList<IRole> = if (mPageHelper.enoughCache()) {
            mPageHelper.outputCache()
        } else {
            val infos = ArrayList<IRole>()
            g("mandi_spider_load start", LogConfig.normalTag())
            // mSpiderParams and mSortTypes must be at least as long as mSpiderNames, since all
            // three are read at the same index.
            for (index in 0 until params.mSpiderNames.size) {
                val spiderName = params.mSpiderNames[index]
                val spiderParam = params.mSpiderParams[index]
                val sortType = params.mSortTypes[index]
                g(
                    "mandi_spider_load name=$spiderName param=$spiderParam sort=$sortType page=$page max=$max"
                            , LogConfig.normalTag()
                )
                // Every spider is asked for the same internal page, not the caller's page.
                infos.addAll(mSpiderMgr.load(
                        mPageHelper.mTruePage, spiderName, spiderParam, sortType
                ))
            }
            // Advances once per fetch round, even when every spider returned nothing.
            mPageHelper.mTruePage++
            mPageHelper.addCacheThenOutput(infos)
        }

        result.addAll(listInfo)

        // 大于 max 血剥皮
        while (result.size > max && max > 0) {
            result.removeAt(result.size - 1)
        }

        return result
    }

    /**
     * Returns at most max results plus one trailing button, all given the caller's span size.
     */
    fun loadRelative(searchKey: String, spansize: Int, max: Int = MAX_ITEM)
            : ArrayList<IRole> {
        // 相关加入 游戏
        val gameKey = GlobeSetting.gameSearchKey + " " + searchKey
        val realKey = TextUtil.TextFormatter.format(gameKey)

        var params = ParamsHelper.createDefaultParams(realKey)
        // Page 0 makes this a fresh search and resets the shared pager.
        val result = load(0, params, max)

        for (role in result) {
            role.layoutSpanSize = spansize
        }

        // The button is added only when something was found, so an empty search stays empty.
        if (result.size > 0) {
            val button = SimpleRoleInfo()
            button.layoutSpanSize = spansize

            val showName = Res.str(com.velvono.common.R.string.F)
            button.name = showName
            button.type = IRole.TYPE.BUTTON
            // The button carries the formatted key that was searched.
            button.content = realKey
            result.add(button)
        }
        return result
    }

    /**
     * Describes one search: index i of the three lists gives one spider's name, parameter and
     * sort; the other fields control how items are shown.
     */
    class Params() : Parcelable {

        var mSpiderParams = ArrayList<String>()
        var mSpiderNames = ArrayList<String>()
        var mSortTypes = ArrayList<ParamsHelper.SORT_TYPE>()

        // 原始数据 name 字段映射的字段值
        // 显示的 title 字段
        var mShowName: String = "显示名字用的"

        // 显示的 content 字段, 不是 url 字段
        var mCover: String = "封面"

        // 显示 comment 字段
        var mShowComment = false

        // 显示的 layout 定制
        var mShowItemLayoutID = R.layout.q
        var mShowItemLayoutSpanSize: Int = 0

        /**
         * Fields must be read in exactly the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            mShowName = parcel.readString()!!
            mCover = parcel.readString()!!
            mShowComment = parcel.readByte() != 0.toByte()
            mShowItemLayoutID = parcel.readInt()
            mShowItemLayoutSpanSize = parcel.readInt()
            parcel.readStringList(mSpiderParams)
            parcel.readStringList(mSpiderNames)
            // Sort types travel as enum names; a name with no matching constant makes valueOf
            // throw IllegalArgumentException.
            parcel.createStringArrayList()!!.mapTo(mSortTypes) { ParamsHelper.SORT_TYPE.valueOf(it) }
        }

        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params {
                return Params(parcel)
            }

            override fun newArray(size: Int): Array<Params?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(mShowName)
            parcel.writeString(mCover)
            parcel.writeByte(if (mShowComment) 1 else 0)
            parcel.writeInt(mShowItemLayoutID)
            parcel.writeInt(mShowItemLayoutSpanSize)
            parcel.writeStringList(mSpiderParams)
            parcel.writeStringList(mSpiderNames)
            parcel.writeStringList(mSortTypes.map { it.name })
        }
    }

    /**
     * Buffers fetched items so a large fetch can be handed out over several calls.
     */
    class PageHelper {
        var mTruePage = 0
        /**
         * Serves as both the chunk size handed out and the threshold that enoughCache must exceed.
         */
        private var mCahcedSize = 10
        private var mCached: ArrayList<IRole> = ArrayList()

        /**
         * 获取数据完毕, 也是缓存完毕
         */
        fun addCacheThenOutput(arrayList: ArrayList<IRole>): ArrayList<IRole> {
            mCached.addAll(arrayList)
            return outputCache()
        }

        /**
         * A shallow copy, so outputCache can remove from mCached while iterating without a
         * ConcurrentModificationException.
         */
        fun cloneCache(): ArrayList<IRole> {
            val dst = ArrayList<IRole>()
            mCached.forEach {
                dst.add(it)
            }
            return dst
        }

        fun enoughCache(): Boolean {
            // Strictly greater: with exactly ten cached items a new fetch still happens.
            return mCached.size > mCahcedSize
        }

        /**
         * Takes items from the front in order, removing each from the cache, and stops after ten;
         * with 4 cached it returns all 4 and leaves the cache empty.
         */
        fun outputCache(): ArrayList<IRole> {
            val dst = ArrayList<IRole>()
            for (info in cloneCache()) {
                dst.add(info)
                mCached.remove(info)
                if (dst.size >= mCahcedSize) {
                    break
                }
            }
            return dst
        }

        /**
         * Needed when a new search starts, otherwise it would get the old search's leftovers and
         * later pages.
         */
        fun reset() {
            mTruePage = 0
            mCached.clear()
        }
    }
}
