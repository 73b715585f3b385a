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

    private var memoryCache: com.bumptech.glide.load.engine.cache.LruResourceCache? = null

    /** Sets Glide up with a memory cache whose size the settings can show. */
    fun init(context: android.content.Context) {
        val size = com.bumptech.glide.load.engine.cache.MemorySizeCalculator.Builder(context).build().memoryCacheSize
        val cache = com.bumptech.glide.load.engine.cache.LruResourceCache(size.toLong())
        memoryCache = cache
        Glide.init(context, com.bumptech.glide.GlideBuilder().setMemoryCache(cache))
    }

    /** An image path of the assets ("res/x.png") as a URI; full URLs stay as they are. */
    fun assetUri(path: String): android.net.Uri =
        android.net.Uri.parse(if (path.contains("://")) path else "file:///android_asset/$path")

    fun memoryCacheSize(): String = android.text.format.Formatter.formatFileSize(MandiApp.CTX, memoryCache?.currentSize ?: 0L)

    fun diskCacheSize(): String = android.text.format.Formatter.formatFileSize(MandiApp.CTX,
        java.io.File(cachePath()).walk().filter { it.isFile }.sumOf { it.length() })

    /** Empties the memory and disk caches, then calls [done] on the main thread. */
    fun clearCache(context: android.content.Context?, done: () -> Unit) {
        val glide = Glide.get(context ?: MandiApp.CTX)
        glide.clearMemory()
        Thread {
            glide.clearDiskCache()
            android.os.Handler(android.os.Looper.getMainLooper()).post(done)
        }.start()
    }
}
