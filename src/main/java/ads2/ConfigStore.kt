package ads2

/**
 * Remote configuration values, as the analytics service fetched them; a value it lacks answers the caller's default.
 */
class ConfigStore {
    private val tracker by LoggerFactory.lazyTracker()

    fun getString(key: String, defaultValue: String): String = tracker.getConfig(key, defaultValue)

    fun getAppId() = getString("ad_app_id", "")
    fun getAppName() = getString("ad_app_name", "")
    fun getBannerId() = getString("ad_banner_id", "")
    fun getFeedId() = getString("ad_feed_id", "")
    fun getListId() = getString("ad_list_id", "")
    fun getSettingId() = getString("ad_setting_id", "")
    fun getInterstitialId() = getString("ad_interstitial_id", "")
    fun getRewardId() = getString("ad_reward_id", "")
    fun getSplashId() = getString("ad_splash_id", "")
}
