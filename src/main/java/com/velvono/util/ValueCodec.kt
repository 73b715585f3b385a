package com.velvono.util

import android.util.Base64

/** Encoded data files: Base64 of the UTF-8 text. */
object ValueCodec {
    fun decode(value: String): String =
        if (value.isEmpty()) value else String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)

    fun encode(value: String): String = Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
