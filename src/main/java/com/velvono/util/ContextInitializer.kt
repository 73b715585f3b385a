package com.velvono.util

import com.velvono.data.GlobeSetting

/** The app's persistent key-value store (the settings book). */
object ContextInitializer {
    val store = Store()

    class Store {
        fun get(key: String, defaultValue: Any): Any = GlobeSetting.BOOK_SETTING.read(key, defaultValue)

        fun put(key: String, value: Any) {
            GlobeSetting.BOOK_SETTING.write(key, value)
        }
    }
}
