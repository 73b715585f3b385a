package ads

import java.net.URLEncoder

/**
 * URL-encodes text as UTF-8 for the TextTransformer contract.
 */
class StringEncoder : TextTransformer {
    override fun transform(text: String?) = URLEncoder.encode(text, "utf-8")
}
