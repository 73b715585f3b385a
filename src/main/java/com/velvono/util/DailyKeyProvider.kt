package com.velvono.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A key that changes once a day. */
object DailyKeyProvider {
    fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
}
