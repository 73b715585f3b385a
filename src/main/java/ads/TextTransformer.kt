package ads

fun interface TextTransformer {
    fun transform(text: String?): String
}

/** Asset text is stored as Base64 of the UTF-8 text (the json folder). */
class DefaultTextTransformer : TextTransformer {
    override fun transform(text: String?): String =
        String(android.util.Base64.decode(text ?: "", android.util.Base64.DEFAULT), Charsets.UTF_8)
}
