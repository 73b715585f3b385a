package ads

import java.net.URLEncoder

class StringEncoder : TextTransformer {
    override fun transform(encode: String?) = URLEncoder.encode(encode, "utf-8")
}
