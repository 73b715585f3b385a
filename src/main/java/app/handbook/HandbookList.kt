/*
 * Builds the handbook screen from JSON config files: lazy-list extensions add news rows and
 * category sections, and composables draw crafting results and a recursive ingredient tree. Each
 * category load writes its items into the map shared through HandbookData.map(), keyed by "key".
 * RecipeCard and IngredientTree read that map only, so they can only show entries whose category
 * was already added. Lists are cut into fixed-width rows: four per row for news and categories,
 * six for recipe icons.
 */
package app.handbook

import ads.DefaultTextTransformer
import ads2.JsonUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.feedback.ui.ItemCard
import app.feedback.ui.NewsImageCard
import app.feedback.ui.SectionHeader
import app.feedback.ui.parseJsonFile
import app.layout.ImageFromData
import app.layout.EvenlySpacedRow
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import app.wiki.RoleInfo
import kotlin.math.max
import org.json.JSONObject
import unnamed.SearchResultCard

/**
 * Adds one section per entry of the handbook config's "items" array, in file order, each loaded
 * through addCategory.
 */
fun LazyListScope.addHandbookItems() {
    val jsonArray = JsonUtils.getJSONArray(
        JsonUtils.parseObject(parseJsonFile("config/app_handbook.json")), "items"
    )
    for (i in 0 until jsonArray.length()) {
        addCategory(jsonArray.getJSONObject(i))
    }
}

fun LazyListScope.addNewsSection(onClick: (JSONObject) -> Unit){
    val newsRows = mutableListOf<MutableList<JSONObject>>()
    val newsArr = JsonUtils.getList<JSONObject>(
        JsonUtils.parseObject(parseJsonFile("config/app_news_v5.json")),
        "main_video_news"
    )
    // A non-empty news list first adds one empty lazy item ahead of the card rows.
    if (newsArr.isNotEmpty()) item {}
    // group the news into rows of four cards
    (newsArr.indices step 4).forEach {
        newsRows.add(mutableListOf())
        // Chunk starts step by four, so 10 news items give rows of 4, 4 and 2; the bound check
        // stops the last chunk at the list end.
        for (i in it until it + 4) if (i < newsArr.size) {
            newsRows.last().add(newsArr[i])
        }
    }
    newsRows.filter { it.isNotEmpty() }.forEach { row ->
        item {
            EvenlySpacedRow(4, 8) { index ->
                val newsCard = row.getOrNull(index)
                // Indices past a short row's end give null and draw nothing, so the row keeps its
                // four slots.
                if (newsCard != null) NewsImageCard(
                    newsCard,
                    Modifier.padding(vertical = 4.dp), { onClick(newsCard) }
                )
            }
        }
    }
}

fun LazyListScope.addCategory(json: JSONObject) {
    val categoryName = JsonUtils.getString(json, "name")
    val categoryPath = "json/${JsonUtils.getString(json, "key")}.json"
    item { SectionHeader(categoryName) }

    // "max" is stored as a string; a non-numeric value makes toInt throw while the list is being
    // built.
    val max = JsonUtils.getString(json, "max").toInt()
    val array = JsonUtils.getList<JSONObject>(
        JsonUtils.parseObject(parseJsonFile(categoryPath, DefaultTextTransformer())), "items"
    )
    array.forEach {
        // Registers every item under its "key" so recipes and ingredient trees can resolve it
        // later; a repeated key keeps the last item loaded.
        HandbookData.map()[JsonUtils.getString(it, "key")] = it
    }
    // too many entries: show max - 1 random ones plus a "more" entry
    val slice = mutableListOf<Any>()
    if (max < array.size) {
        for (i in 1 until max) {
            // Each pick draws from the items not yet chosen, so picks never repeat. With max 8 and
            // 20 items, 7 random items plus the extra entry fill two rows of four.
            slice.add(array.filter { it !in slice }.random())
        }
        slice.add(JSONObject().apply { put("name", "更多") })
    } else {
        // When max is at least the item count, all items are shown in file order with no extra
        // entry.
        slice.addAll(array)
    }

    val rows = mutableListOf<MutableList<Any>>()
    (slice.indices step 4).forEach {
        rows.add(mutableListOf())
        for (i in it until it + 4) if (i < slice.size) rows.last().add(slice[i])
    }
    rows.filter { it.isNotEmpty() }.forEach { row ->
        item {
            EvenlySpacedRow(4, 1) { index ->
                ItemCard(row.getOrNull(index), Modifier.padding(vertical = 4.dp)) {
                    // The category's file path goes with the clicked item to onItemClick.
                    onItemClick(
                        it,
                        categoryPath
                    )
                }
            }
        }
    }
}

@Composable
fun RecipeCard(json: JSONObject, onClick: (RoleInfo) -> Unit) {
    val parent = JsonUtils.getList<String>(json, "parent")
    // Returns before any layout, so an item with no "parent" list adds neither the panel nor the
    // trailing spacer.
    if (parent.isEmpty()) return
    Column(
        Modifier.padding(6.dp).background(ThemeTokens.colors.onPrimary.copy(alpha = 0.1f), ThemeTokens.shapes.large),
        Arrangement.Top, Alignment.Start
    ) {
        Text(
            "能合成:", Modifier.padding(6.dp),
            style = ThemeTokens.typography.subtitle2,
            color = ThemeTokens.colors.onPrimary
        )
        // Splits the parent keys into rows of six; 14 keys give rows of 6, 6 and 2.
        val rows = (parent.indices step 6).map { index ->
            val tempRow = mutableListOf<String>()
            for (i in index until index + 6) {
                if (i < parent.size) {
                    tempRow.add(parent[i])
                }
            }
            return@map tempRow
        }.filter { it.isNotEmpty() }
        for (row in rows) {
            EvenlySpacedRow(6) { idx ->
                val key = row.getOrNull(idx)
                // Keys missing from the shared map leave their slot empty instead of failing.
                if (key != null && HandbookData.map().containsKey(key)) {
                    val item = SearchResultCard.parseCardData(HandbookData.map()[key]!!)
                    ImageFromData(
                        item.icon,
                        Modifier.size(36.dp).align(Alignment.Center).clip(ThemeTokens.shapes.large)
                            .border(1.dp, ThemeTokens.colors.onSurface.copy(alpha = 0.5f), ThemeTokens.shapes.large)
                            .clickable { onClick(item) },
                        scale = ContentScale.Fit
                    )
                }
            }
        }
        Spacer(Modifier.size(6.dp))
    }
    Spacer(Modifier.size(6.dp))
}

@Composable
fun VerticalDivider() {
    Spacer(Modifier.background(ThemeTokens.colors.onPrimary).width(1.dp).height(3.dp))
}

@Composable
fun ColumnScope.ItemDivider(index: Int, siblingSize: Int) {
    // A lone child or the root (siblingSize 0) gets no bar.
    if (siblingSize <= 1) return
    // The first child draws the right half of its width and the last child the left half, so with
    // three children the bars join into one line from the first child's center to the last child's
    // center.
    Spacer(
        Modifier.align(if (index == 0) Alignment.End else Alignment.Start).background(ThemeTokens.colors.onPrimary).fillMaxWidth(
            if (index == 0 || index == siblingSize - 1) 0.5f else 1f
        ).height(1.dp)
    )
}

@Composable
fun RowScope.IngredientTree(
    json: JSONObject,
    layerCount: Int,
    sizeIndex: Int = 0,
    siblingSize: Int = 0,
    itemCount: String,
    onClick: (RoleInfo) -> Unit,
) {
    // limit the depth of the ingredient tree
    if (layerCount > 4) return
    val cover = JsonUtils.getString(json, "cover")
    val childList = JsonUtils.getList<JSONObject>(json, "child")

    Column(
        Modifier.weight(max(childList.size, 1).toFloat()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ItemDivider(sizeIndex, siblingSize)
        // The connector above the node is drawn for any non-root node and for a root with
        // children.
        if (childList.size > 0 || layerCount > 0) VerticalDivider()
        // The root draws no icon, only its child row.
        if (layerCount > 0) {
            ImageFromData(
                cover,
                Modifier
                    .size(36.dp)
                    .clip(ThemeTokens.shapes.large)
                    .border(1.dp, ThemeTokens.colors.onSurface.copy(alpha = 0.5f), ThemeTokens.shapes.large)
                    .clickable { onClick(SearchResultCard.parseCardData(json)) },
                scale = ContentScale.Crop
            )
            if (childList.size > 0) {
                VerticalDivider()
                // The count is the one read from this node's entry in its parent's "child" list;
                // it sits between two connectors leading down to the children.
                if (itemCount.isNotBlank()) Text(
                    "x$itemCount",
                    style = ThemeTokens.typography.caption,
                    color = ThemeTokens.colors.onPrimary,
                    maxLines = 1
                )
                VerticalDivider()
            }
        }
        Row(verticalAlignment = Alignment.Top) {
            childList.forEachIndexed { index, child ->
                val childKey = JsonUtils.getString(child, "key")
                val itemCount = JsonUtils.getString(child, "count")
                // Children whose key is not in the shared map are skipped, but siblingSize still
                // counts them, so the end-bar layout follows the full child list.
                if (HandbookData.map().containsKey(childKey)) IngredientTree(
                    HandbookData.map()[childKey]!!,
                    layerCount + 1,
                    index,
                    childList.size,
                    itemCount,
                    onClick
                )
            }
        }
    }
}
