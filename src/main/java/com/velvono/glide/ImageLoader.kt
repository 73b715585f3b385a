package com.velvono.glide

import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.request.RequestOptions
import com.velvono.MandiApp
import com.velvono.common.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

/** Glide settings of the app. */
object ImageLoader {
    private var memoryCache: LruResourceCache? = null

    /** Options of list item images. */
    fun itemRequest(): RequestOptions = RequestOptions().centerCrop().placeholder(R.drawable.ic_tab_home)

    /** Glide's disk cache folder. */
    fun cachePath(): String =
        (Glide.getPhotoCacheDir(MandiApp.CTX) ?: MandiApp.CTX.cacheDir).absolutePath

    /** Sets Glide up with a memory cache whose size the settings can show. */
    fun init(context: Context) {
        val cache = LruResourceCache(MemorySizeCalculator.Builder(context).build().memoryCacheSize.toLong())
        memoryCache = cache
        Glide.init(context, GlideBuilder().setMemoryCache(cache))
    }

    /** An image path of the assets ("res/x.png") as a URI; full URLs stay as they are. */
    fun assetUri(path: String): Uri =
        Uri.parse(if (path.contains("://")) path else "file:///android_asset/$path")

    fun memoryCacheSize(): String = Formatter.formatFileSize(MandiApp.CTX, memoryCache?.currentSize ?: 0L)

    fun diskCacheSize(): String =
        Formatter.formatFileSize(MandiApp.CTX, File(cachePath()).walk().filter { it.isFile }.sumOf { it.length() })

    /** Empties the memory and disk caches, then calls [done] on the main thread. */
    fun clearCache(context: Context?, done: () -> Unit) {
        val glide = Glide.get(context ?: MandiApp.CTX)
        glide.clearMemory()
        doAsync {
            glide.clearDiskCache()
            uiThread { done() }
        }
    }
}
