/*
 * Posts JSON text to a url with optional headers; the answer may be null.
 */
package ads2

import java.util.HashMap

interface JsonPoster {

    fun postJson(
        url: String,
        json: String,
        headers: HashMap<String, String>?
    ): String?
}
