package ads2

import java.util.HashMap

interface UrlBuilder {

    fun buildUrl(
        base: String,
        endpoint: String,
        parameters: HashMap<String, String>?
    ): String?
}
