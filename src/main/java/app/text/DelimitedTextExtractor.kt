package app.text

import ads2.LoggerFactory
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal open class DelimitedTextExtractor {
    private var visible: MutableState<Boolean> = mutableStateOf(true)
    private val formatLogger = LoggerFactory.createLazyLogger("ContentFormat")
    private var text = ""

    /**
     * Returns the text between the first [start] and the following [end],
     * with both delimiters included when [keepDelimiters] is set; null if either is missing.
     */
    fun extractBetween(source: String?, start: String, end: String, keepDelimiters: Boolean): String? {
        if (source == null) {
            return null
        }
        val start1 = source.indexOf(start)
        val start2 = source.indexOf(end, start1 + start.length)
        return if (start1 < 0 || start2 < 0 || start1 > start2) null else {
            if (keepDelimiters) source.substring(start1, start2 + end.length) else source.substring(start1 + start.length, start2)
        }
    }

}
