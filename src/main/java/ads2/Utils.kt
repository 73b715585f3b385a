/*
 * Small String, Context, Boolean and Int extension helpers shared across the package.
 */
package ads2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.util.regex.Matcher
import java.util.regex.Pattern

private val htmlEntityPattern: Pattern = Pattern.compile("&#(\\d+);|&#[xX]([\\da-fA-F]+);")

/**
 * Decodes numeric character references only: &#65; and &#x41; both become A, while named entities
 * such as &amp; stay unchanged; quoteReplacement keeps a decoded $ or \ from being read as a group
 * reference.
 */
fun String.decodeHtmlEntities(): String {
    val matcher: Matcher = htmlEntityPattern.matcher(this)
    val sb = StringBuffer()
    while (matcher.find()) {
        val decimalValue = matcher.group(1)
        val hexValue = matcher.group(2)
        val char = when {
            decimalValue != null -> decimalValue.toInt().toChar()
            else -> hexValue.toInt(16).toChar()
        }

        matcher.appendReplacement(sb, Matcher.quoteReplacement(char.toString()))
    }

    matcher.appendTail(sb)
    return sb.toString()
}

fun String.extractJsonValue(): String {
    // Wraps the text as a JSON string value so the parser resolves escape sequences such as \n;
    // the input must already be valid JSON string content.
    return """{"v":"${this}"}""".let {
        JsonUtils.parseObject(it).getString("v")
    }
}

suspend inline fun <T> List<T>.runIfEmpty(block: suspend () -> Unit) {
    if (isEmpty()) {
        block()
    }
}

/**
 * Unwraps ContextWrapper layers recursively until it finds an Activity, and returns null for any
 * other context.
 */
fun Context.findActivity(): Activity? {
    return when {
        (this is Activity) -> this
        (this is ContextWrapper) -> baseContext.findActivity()
        else -> null
    }
}

//时分秒
fun String.formatSeconds(): String {
    // For "3725" this gives 1:2:5, with fields not zero-padded; text that is not an integer gives
    // an empty string.
    return runCatching {
        val secondInt = this.toInt()

        val hours = secondInt / 3600
        val minutes = (secondInt % 3600) / 60
        val seconds = secondInt % 60

        "${hours}:${minutes}:${seconds}"
    }.getOrDefault("")
}

//按 flag 分割后取第 i 段，越界时返回空串
fun String.splitPart(flag: String, i: Int): String {
    val parts = this.split(flag)
    return when {
        i < parts.size -> parts[i]
        else -> ""
    }
}

inline infix fun Boolean.runIfTrue(run: Function0<Unit>) {
    if (this) {
        run()
    }
}

/**
 * Returns the receiver so further checks can be chained.
 */
inline infix fun Boolean.runIfFalse(run: Function0<Unit>): Boolean {
    if (!this) {
        run()
    }
    return this
}

inline fun Int.repeat(run: Function1<Int, Unit>) {
    // A zero or negative receiver gives an empty range, so run is never called.
    for (it in 0..<this) {
        run(it)
    }
}
