package ads

fun interface TextTransformer {
    fun transform(text: String?): String
}

/** Asset text is read as it is stored. */
class DefaultTextTransformer : TextTransformer {
    override fun transform(text: String?): String = text ?: ""
}
