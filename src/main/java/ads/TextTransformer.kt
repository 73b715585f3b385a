package ads

fun interface TextTransformer {
    fun transform(text: String?): String
}

/** Data assets (json/…) are stored Base64-encoded: read as their UTF-8 text. */
class DefaultTextTransformer : TextTransformer {
    override fun transform(text: String?): String = String(android.util.Base64.decode(text ?: "", android.util.Base64.DEFAULT), Charsets.UTF_8)
}
