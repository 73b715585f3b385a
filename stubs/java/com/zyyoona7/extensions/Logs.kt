// Replacement for the obfuscated zyyoona7 log/size helpers the list screens call: b(ctx, px) → dp, c/d/g log lines.
package com.zyyoona7.extensions

import android.content.Context
import android.util.Log

fun b(context: Context?, px: Int): Int = if (context == null) px else (px / context.resources.displayMetrics.density).toInt()

fun c(msg: String, tag: String) = Log.d(tag, msg)

fun d(msg: String) = Log.d("d", msg)

fun g(msg: String, tag: String) = Log.i(tag, msg)

/** `"text".g(tag)`: logs the text under the tag. */
@JvmName("logTagged")
fun String.g(tag: String) = g(this, tag)

/** `"text".h()`: logs the text. */
fun String.h() = h(this)

/** A url escaped in json (`\/`) as a plain url. */
fun String.b(): String = replace("\\/", "/")
