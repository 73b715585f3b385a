package ads

/**
 * The rating prompt is on unless the remote config switches it off.
 */
fun isRatingEnabled(): Boolean = AdManager.configStore.getString("rating_enable", "1") == "1"
