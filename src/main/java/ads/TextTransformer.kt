package ads

import android.util.Base64

fun interface TextTransformer {
    fun transform(text: String?): String
}

/** Asset text under json/ is stored as Base64 of its UTF-8 text (as the View app's ValueCodec reads it). */
class DefaultTextTransformer : TextTransformer {
    /**
     * Null text decodes as empty. Invalid Base64 throws.
     */
    override fun transform(text: String?): String = String(Base64.decode(text ?: "", Base64.DEFAULT), Charsets.UTF_8)
}
