package app.handbook

import app.feedback.ui.FeedbackStateHolder
import app.navigation.NavHelper
import ads2.JsonUtils
import org.json.JSONObject
import unnamed.SearchResultCard

/** The handbook entries read so far, by key (the ingredient trees look their parts up here). */
object HandbookData {
    private val items = HashMap<String, JSONObject>()
    fun map(): HashMap<String, JSONObject> = items
}

/** A tapped handbook card: "更多" opens the category's whole list, an entry opens its detail. */
fun onItemClick(json: JSONObject, categoryPath: String) {
    if (JsonUtils.getString(json, "key").isEmpty()) {
        NavHelper.navigateWithArg("wiki_item_list", categoryPath)
    } else {
        FeedbackStateHolder.setFeedback(SearchResultCard.parseCardData(json)).navigateTo("wiki_detail")
    }
}
