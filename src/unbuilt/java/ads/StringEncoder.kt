package ads

class StringEncoder : TextTransformer {
    override fun transform(encode: String) = UrlEncoder.encode(encode)
}
