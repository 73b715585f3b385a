package ads

fun interface TextTransformer {
    fun transform(text: String?): String
}
