/*
 * Builds request URLs for the Youku open API and formats durations. The keyword-search and
 * per-user video URLs both URL-encode their argument as UTF-8 and carry the same client id.
 * formatDuration turns a seconds string into an mm:ss label.
 */
package app.youku.spider

import ads2.LoggerFactory
import java.net.URLEncoder

object YoukuApi {
    /**
     * The client id is read from the store on the first clientId() call and then reused. The
     * placeholder default is used when the store has no "youku_client_id" entry.
     */
    private val storedClientId  by lazy {
        LoggerFactory.createStore().value.getString("youku_client_id","YOUR_YOUKU_CLIENT_ID")
    }

    fun searchUrl(query: String) = "https://openapi.youku.com/v2/searches/video/by_keyword.json?client_id=${clientId()}&keyword=${URLEncoder.encode(query, "utf-8")}"

    fun userVideosUrl(userId: String): String = "https://openapi.youku.com/v2/videos/by_user.json?client_id=${clientId()}&user_id=${URLEncoder.encode(userId, "utf-8")}&orderby=published"


    /**
     * Truncates the value to whole minutes and seconds, wrapping the result in pre and end. For
     * example, "125.7" gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Non-numeric input
     * returns "". Minutes are only zero-padded to two digits, so 6000 seconds gives "100:00".
     */
    fun formatDuration(durationStr: String, pre: String = "", end: String = ""): String {
        return try {
            val floatValue: Float = durationStr.toFloatOrNull() ?: return ""
            val minutes = (floatValue / 60).toInt()
            val seconds = floatValue.toInt() - (minutes * 60)
            val strBuilder = StringBuilder()
            strBuilder.append(pre)
            if (minutes < 10)
                strBuilder.append("0")
            strBuilder.append(minutes).append(":")
            if (seconds < 10) {
                strBuilder.append("0")
            }
            strBuilder.append(seconds)
            strBuilder.append(end)
            strBuilder.toString()
        } catch (e: Exception) {
            return ""
        }
    }

    fun clientId(): String = storedClientId
}
