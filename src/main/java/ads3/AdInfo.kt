/*
 * Holds the fields of one ad entry, its weight and its raw JSON, and gives the class value
 * equality over all of them.
 */
package ads3

/**
 * appid and des are plain constructor parameters, exposed only as appId and description.
 */
class AdInfo (val title: String, val button: String, val cover: String, val url: String, appid: String, private val weight: Int, des: String,
              val valid:String,private var adJson: String
) {
    /**
     * 获取
     * @return appid
     */
    val appId  = appid

    /**
     * 获取
     * @return des
     */
    val description  = des

    /**
     * Compares all nine fields, including the private weight and adJson. Two entries differing
     * only in their JSON are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdInfo) return false

        if (title != other.title) return false
        if (button != other.button) return false
        if (cover != other.cover) return false
        if (url != other.url) return false
        if (appId != other.appId) return false
        if (weight != other.weight) return false
        if (description != other.description) return false
        if (valid != other.valid) return false
        if (adJson != other.adJson) return false

        return true
    }

    /**
     * Folds the same fields as equals with the usual multiplier 31, keeping equal objects' hashes
     * equal.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + button.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + weight
        result = 31 * result + description.hashCode()
        result = 31 * result + valid.hashCode()
        result = 31 * result + adJson.hashCode()
        return result
    }

    /**
     * Includes the private weight and the full adJson, so the output can be long.
     */
    override fun toString(): String {
        return "AdInfo(title=$title, button=$button, cover=$cover, url=$url, appid=$appId, weight=$weight, des=$description, valid=$valid, adJson=$adJson)"
    }

}
