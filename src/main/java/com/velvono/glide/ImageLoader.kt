package com.velvono.glide

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velvono.MandiApp
import com.velvono.common.R

/** Glide settings of the app. */
object ImageLoader {
    /** Options of list item images. */
    fun itemRequest(): RequestOptions = RequestOptions().centerCrop().placeholder(R.drawable.ic_tab_home)

    /** Glide's disk cache folder. */
    fun cachePath(): String =
        (Glide.getPhotoCacheDir(MandiApp.CTX) ?: MandiApp.CTX.cacheDir).absolutePath
}
