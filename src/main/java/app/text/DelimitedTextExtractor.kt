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
        val startIndex = source.indexOf(start)
        // The end delimiter is searched only after the start delimiter. For example, "x[ab]y" with
        // "[" and "]" gives "ab", or "[ab]" when keepDelimiters is set.
        val endIndex = source.indexOf(end, startIndex + start.length)
        return if (startIndex < 0 || endIndex < 0 || startIndex > endIndex) null else {
            if (keepDelimiters) source.substring(startIndex, endIndex + end.length) else source.substring(startIndex + start.length, endIndex)
        }
    }

}
