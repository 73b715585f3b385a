package com.velvono.data

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import com.velvono.MandiApp

/** Resource look-ups on the application context. */
object Res {
    private val res get() = MandiApp.CTX.resources

    fun str(id: Int): String = res.getString(id)

    fun drawable(id: Int): Drawable = ContextCompat.getDrawable(MandiApp.CTX, id)!!

    /** [id] tinted with colour [colorId] (0: untinted), bounded to [w]×[h] px when given. */
    fun drawable(id: Int, colorId: Int, w: Int = 0, h: Int = 0): Drawable = tint(drawable(id).mutate(), colorId, w, h)

    /** An asset image by its path, bounded to [w]×[h] px. */
    fun drawable(url: String, colorId: Int, w: Int, h: Int): Drawable {
        val path = url.removePrefix("file:///android_asset/")
        val d = MandiApp.CTX.assets.open(path).use { Drawable.createFromStream(it, path) } ?: ColorDrawable()
        return tint(d, colorId, w, h)
    }

    private fun tint(d: Drawable, colorId: Int, w: Int, h: Int): Drawable {
        if (colorId != 0) DrawableCompat.setTint(d, ContextCompat.getColor(MandiApp.CTX, colorId))
        d.setBounds(0, 0, if (w > 0) w else d.intrinsicWidth, if (h > 0) h else d.intrinsicHeight)
        return d
    }

    fun dimen2px(id: Int): Int = res.getDimensionPixelSize(id)

    private fun dp(v: Float): Int = (v * res.displayMetrics.density).toInt()

    fun font10(): Int = dp(10f)

    fun imgMiddle(): Int = dp(40f)

    fun padding6(): Int = dp(6f)

    fun corner(): Int = dp(4f)

    fun color(id: Int): Int = ContextCompat.getColor(MandiApp.CTX, id)

    fun getErrorDrawable(): Drawable = ColorDrawable(0)

    fun fontMiddle(): Int = dp(14f)

    fun listPadding(): Int = dp(6f)

    fun array(id: Int): Array<String> = res.getStringArray(id)

    fun displayWidth(): Int = res.displayMetrics.widthPixels

    fun displayHeigh(): Int = res.displayMetrics.heightPixels

    fun colorHtml(id: Int): String = String.format("#%06X", color(id) and 0xFFFFFF)

    /** An icon for a toolbar/action button. */
    fun drawableActionBar(id: Int): Drawable = drawable(id)

    fun bitmap(id: Int): android.graphics.Bitmap = android.graphics.BitmapFactory.decodeResource(res, id)

    /** Scales the picture at [path] down to at most [maxSide] px, writes it as JPEG to the cache and hands on that file's path. */
    fun compressImg(activity: android.app.Activity, path: String, maxSide: Int, done: (String) -> Unit) {
        val bitmap = android.graphics.BitmapFactory.decodeFile(path) ?: throw com.sohu.cyan.android.sdk.exception.CyanException().apply { error_msg = path }
        val scale = minOf(1f, maxSide.toFloat() / maxOf(bitmap.width, bitmap.height))
        val out = java.io.File(activity.cacheDir, "compress_" + java.io.File(path).name)
        out.outputStream().use {
            android.graphics.Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, it)
        }
        done(out.path)
    }
}
