/*
 * Keeps an ordered list of IFavAble items under mKey, matched by getFavKey. Each change reads the
 * whole list, edits it and writes it all back. Reads, add and delete use GlobeSetting.BOOK_FAV,
 * while remove writes through mBook.
 */
package com.velvono.data.info

import com.velvono.data.GlobeSetting
import com.velvono.data.info.base.IFavAble
import io.paperdb.Book

/**
 * 简单的收藏管理器.使用本地文件进行存储
 *
 */
class CacheListMgr<T : IFavAble>(var mKey: String, var mBook: Book) {

    fun exsit(key: String) = get(key) != null

    /**
     * Because this is add, an edited item also moves to the front.
     */
    fun modify(target: T) {
        add(target)
    }

    fun remove(key: String) {
        with(get()) {
            var waitRemove: T? = null
            for (item in this) {
                if (item.getFavKey() == key) {
                    waitRemove = item
                    break
                }
            }

            if (waitRemove != null) {
                remove(waitRemove)
                mBook.write(mKey, this)
            }
        }
    }

    fun delete() {
        GlobeSetting.BOOK_FAV.delete(mKey)
    }

    /**
     * Linear scan that returns the first item whose key matches, or null.
     */
    fun get(key: String): T? {
        get().forEach {
            if (it.getFavKey() == key)
                return it
        }

        return null
    }

    fun get(): ArrayList<T> {
        return GlobeSetting.BOOK_FAV.read(mKey, arrayListOf<T>())
    }

    fun add(info: T) {
        // Removing first keeps keys unique and moves a re-added item to the front. Adding B to [A,
        // B, C] gives [B, A, C].
        remove(info.getFavKey()) // 避免原来添加过，先删除再添加

        val favs = get()
        favs.add(0, info)
        GlobeSetting.BOOK_FAV.write(mKey, favs)
    }
}
