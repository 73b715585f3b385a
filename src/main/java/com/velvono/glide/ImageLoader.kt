package com.velvono.glide

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velvono.MandiApp

/** Glide settings of the app. */
object ImageLoader {
    /** Options of list item images. */
    fun itemRequest(): RequestOptions = RequestOptions().centerCrop().placeholder(ColorDrawable(Color.LTGRAY))

    fun createOptions(): RequestOptions = RequestOptions().centerCrop()

    /** Asset paths (ark/img/rex.png) become file:///android_asset/ URLs; full URLs stay. */
    fun formatUrl(url: String): String = if (url.contains("://")) url else "file:///android_asset/$url"

    fun load(url: String, imageView: ImageView) = loadWithOptions(url, imageView, createOptions())

    /** Loads [url] (an asset path such as ark/img/rex.png, or a full URL) into [imageView]. */
    fun loadWithOptions(url: String, imageView: ImageView, options: RequestOptions) {
        Glide.with(imageView.context.applicationContext).load(formatUrl(url)).apply(options).into(imageView)
    }

    /** Glide's disk cache folder. */
    fun cachePath(): String =
        (Glide.getPhotoCacheDir(MandiApp.CTX) ?: MandiApp.CTX.cacheDir).absolutePath
}
