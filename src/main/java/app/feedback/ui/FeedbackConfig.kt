/*
 * Reads the alerts asset once on first use and exposes its product name and icon list, plus the
 * user's persisted nickname and avatar. The avatar default is a random icon, so initializing this
 * object parses the asset, and an empty icon array makes random throw.
 */
package app.feedback.ui

import ads.AssetLoader
import ads.PersistentValue
import ads2.JsonUtils
import org.json.JSONObject
import kotlin.random.Random

// 反馈配置
object FeedbackConfig {
    val alertsJson: JSONObject by lazy {
        val json = AssetLoader().setPath("json/all_alerts.mp3").readAsset()
        logger().log({ "WikiPickAvatarScreen = JSON=$json" })
        JsonUtils.parseObject(json)
    }
    val productName: String by lazy {
        JsonUtils.getString(alertsJson, "product")
    }
    val iconList: ArrayList<String> by lazy {
        ArrayList(JsonUtils.getStringArray(alertsJson, "icon"))
    }
    // 当前用户的昵称
    var nickname = PersistentValue("feed_nickname", "")
        private set
    // 当前用户的头像
    var avatar = PersistentValue("feed_avatar", FeedbackConfig.iconList.random(Random.Default))
        private set
    // 判断当前用户是否填写了昵称
    fun isNicknameEmpty(): Boolean {
        return nickname.value.isEmpty()
    }
}
