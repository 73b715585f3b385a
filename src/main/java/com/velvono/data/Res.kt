package com.velvono.data

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.velvono.MandiApp

/** Resource look-ups on the application context. */
object Res {
    private val res get() = MandiApp.CTX.resources

    fun str(id: Int): String = res.getString(id)

    fun drawable(id: Int): Drawable = ContextCompat.getDrawable(MandiApp.CTX, id)!!

    fun array(id: Int): Array<String> = res.getStringArray(id)

    fun displayWidth(): Int = res.displayMetrics.widthPixels

    /** An icon for a toolbar/action button. */
    fun drawableActionBar(id: Int): Drawable = drawable(id)

    fun bitmap(id: Int): android.graphics.Bitmap = android.graphics.BitmapFactory.decodeResource(res, id)
}
