package com.velvono.util

import com.velvono.data.GlobeSetting

/** One value kept under a key in the delete-able book (as StringCache). */
class KeyValueCache(private val key: String) {
    fun <T : Any> read(defaultValue: T): T = GlobeSetting.BOOK_DELETE_ABLE.read(key, defaultValue)

    fun put(value: Any) {
        GlobeSetting.BOOK_DELETE_ABLE.write(key, value)
    }
}
