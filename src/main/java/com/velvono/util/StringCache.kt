package com.velvono.util

import com.velvono.data.GlobeSetting

/** A cached string under [key], in the deletable cache book. */
class StringCache(private val key: String) {
    fun get(defaultValue: String): String = GlobeSetting.BOOK_DELETE_ABLE.read(key, defaultValue)

    fun put(value: String) {
        GlobeSetting.BOOK_DELETE_ABLE.write(key, value)
    }

    fun clear() {
        GlobeSetting.BOOK_DELETE_ABLE.delete(key)
    }
}
