/*
 * Manages favorite ParserInfo topics in the "favorites" list of GlobeSetting.BOOK_FAV through
 * CacheListMgr. Lookups and removals pass topicUrl as the key. onClickFav toggles an entry: a
 * found topicUrl is removed; otherwise the item is added to the front. getFavoriteAsIRole turns
 * the stored list, newest first, into MediaInfo items for display, and getFavoritedDrawableID
 * picks an icon by favorite state.
 */
package com.velvono.data.info

import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.info.base.IRole

/**
 * 收藏管理类
 *
 */
object FavoriteMgr {

    var mMgr = CacheListMgr<ParserInfo>("favorites", GlobeSetting.BOOK_FAV)

    fun addFavorite(info: ParserInfo) {
        mMgr.add(info)
    }

    fun createIRole(parserInfo: ParserInfo): IRole {
        // Builds a new MediaInfo from the favorite's display fields. imgsSmall reuses the imgs
        // value just assigned inside apply, so both image lists match.
        var info = MediaInfo().apply {
            type = parserInfo.type
            parserType = parserInfo.parserType
            url = parserInfo.topicUrl
            html = parserInfo.parsedHtml
            name = parserInfo.topicName
            cover = parserInfo.cover
            imgs = parserInfo.imgs
            imgsSmall = imgs
        }

        return info
    }

    fun getFavorite(topicUrl: String): ParserInfo? {
        return mMgr.get(topicUrl)
    }


    /**
     * 获取收藏的Irole
     *
     * @return 收藏的媒体信息
     */
    fun getFavoriteAsIRole(): ArrayList<IRole> {
        val favorites = arrayListOf<IRole>()
        // Every call rereads storage and builds new MediaInfo objects, keeping stored order.
        getFavoriteList().forEach {
            favorites.add(createIRole(it))
        }

        return favorites
    }

    // 获取已收藏的列表

    fun getFavoriteList(): ArrayList<ParserInfo> {
        return mMgr.get()
    }

    /**
     * Returns R.drawable.k when topicUrl is already a favorite, and R.drawable.l otherwise.
     */
    fun getFavoritedDrawableID(parserInfo: ParserInfo): Int {
        val isFav = isFavorite(parserInfo.topicUrl)
        return when (isFav) {
            true -> R.drawable.k
            false -> {
                R.drawable.l
            }
        }
    }


    // 是否已收藏

    fun isFavorite(topicUrl: String): Boolean {
        val find = mMgr.exsit(topicUrl)
        return find
    }

    /**
     * Toggle: a second click on the same topic undoes the first.
     */
    fun onClickFav(parserInfo: ParserInfo) {
        val isFav = isFavorite(parserInfo.topicUrl)

        when (isFav) {
            true -> removeFavorite(parserInfo.topicUrl)
            false -> addFavorite(parserInfo)
        }
    }

    fun removeFavorite(topicUrl: String) {
        mMgr.remove(topicUrl)
    }
}
