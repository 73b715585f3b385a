/*
 * Fills the article screen's lazy list from a JSON object and a RoleInfo: a header, a description
 * with its intro item, one column per entry of "blocks" with its items shown as author cards six
 * to a row, and a closing button. The class is itself a LazyListScope function, so it can be
 * passed wherever list content is expected, and invoke only delegates to buildList.
 */
package app.wiki.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment

import ads2.JsonUtils

import app.layout.EvenlySpacedRow
import app.layout.LabeledButton
import app.layout.SizedSpacer

import app.navigation.NavHelper

import app.wiki.RoleInfo
import app.wiki.fav

import org.json.JSONObject

class ArticleListBuilder(
    private val json: JSONObject,
    private val roleInfo: RoleInfo,
) : (LazyListScope) -> Unit {

    /**
     * Constructs column items contained in the article screen
     */
    override fun invoke(scope: LazyListScope) {
        scope.buildList()
    }

    private fun LazyListScope.buildList() {
        item { BookHeaderItem(roleInfo)(this) }
        val description = JsonUtils.getString(json, "des")
        // The intro item and the description text are added together, and only when "des" is not
        // blank.
        if (!description.isBlank()) {
            item(content = HomeListItems.introItem)
            item { DescriptionText(description)(this) }
        }

        for (block in JsonUtils.getList<JSONObject>(json, "blocks")) {
            item {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    SizedSpacer(2)
                    TitleBadge(JsonUtils.getString(block, "name"))
                    SizedSpacer(2)
                    val items = JsonUtils.getList<JSONObject>(block, "items")
                    // Lay the block's items out in rows of six
                    val rowCount = items.lastIndex / 6 + 1
                    for (row in 0 until rowCount) {
                        val rowItems = ArrayList<JSONObject>()
                        for (col in row * 6 until row * 6 + 6) {
                            if (col < items.size) {
                                rowItems.add(items[col])
                            }
                        }
                        // Skips the single empty row that rowCount produces for an empty item
                        // list.
                        if (!rowItems.isEmpty()) {
                            EvenlySpacedRow(6, 6) {
                                AuthorCard(rowItems)(this, it)
                            }
                        }
                    }
                }
            }
        }
        item {
            // Picks the camera screen, passed the role's icon, or the dino park.
            if (roleInfo.fav.value) {
                LabeledButton("与${roleInfo.name}合照") {
                    NavHelper.navigateWithArg("camera_add", roleInfo.icon)
                }
            } else LabeledButton("在恐龙公园驯服${roleInfo.name}后,方可合照") {
                NavHelper.navigateTo("dino_park")
            }
        }
    }
}
