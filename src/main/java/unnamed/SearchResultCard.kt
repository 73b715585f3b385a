/*
 * Turns a search result JSON object into a RoleInfoLockable and shows it in a RoleCard.
 * parseCardData maps the sort_prop, props and blogs arrays to PropInfo lists, maps each table
 * entry to a TableInfo through parseTableSection, and builds the filter set. The favourite and
 * locked states start false, and the raw JSON is kept on the result.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

import ads.AssetLoader

import ads2.forEachValue
import ads2.jsonArray
import ads2.jsonObject
import ads2.jsonObjectAt
import ads2.list
import ads2.string

import app.feedback.ui.RoleCard
import app.wiki.PropInfo
import app.wiki.RoleInfoLockable
import app.wiki.TableInfo

import org.json.JSONArray
import org.json.JSONObject

/**
 * 搜索结果卡片组件
 */
object SearchResultCard {
    /**
     * 搜索结果卡片Composable
     */
    @Composable
    fun SearchCard(data: JSONObject, modifier: Modifier) {
        // The caller's modifier is applied only when the cover is exactly this path; any other
        // cover gets RoleCard's default modifier.
        val isNoStar = data.string("cover") == "res/icon_search.png"
        if (isNoStar) {
            RoleCard(parseCardData(data), modifier = modifier)
        } else {
            RoleCard(parseCardData(data))
        }
    }

    fun parseCardData(json: JSONObject): RoleInfoLockable {
        val sortProps = json.jsonArray("sort_prop")
        val props = json.jsonArray("props")
        val blogs = json.jsonArray("blogs")
        val html = json.string("html")
        val filterinfo = json.jsonArray("filter")
        val filter = json.string("filter")
        val table = json.jsonObject("table")

        val name = json.string("name")
        // An empty key falls back to the name, so the id is never blank unless the name is blank
        // too.
        val key = json.string("key").ifEmpty {
            json.string("name")
        }
        // Each call creates a new state object that starts at false; SearchCard calls this during
        // composition, so every recomposition builds fresh state.
        val isFav = mutableStateOf(false)
        
        val cover = json.string("cover")

        return RoleInfoLockable(
            name = name,
            id = key,
            fav = isFav,
            icon = cover,
            prop = buildList {
                repeat(sortProps.length()) { i ->
                    val item = sortProps.jsonObjectAt(i)
                    // Every cover path is passed through AssetLoader.formatPath before it is
                    // stored.
                    add(PropInfo(item.string("name"), AssetLoader.formatPath(item.string("cover")), item.string("value")))
                }
            },
            filter = HashSet<String>().apply { filterinfo.forEachValue { add(it.toString()) } }.also { set -> if (filterinfo.length() == 0) set.add(filter) },
            propDetail = buildList {
                repeat(props.length()) { i ->
                    val item = props.jsonObjectAt(i)
                    add(
                        PropInfo(
                            item.string("name"),
                            AssetLoader.formatPath(item.string("cover")),
                            item.string("value")
                        )
                    )
                }
            },
            table = buildList {
                // Adds one TableInfo for each key of the table object, in the order the keys are
                // iterated.
                table.keys().forEach { k ->
                    add(parseTableSection(table.jsonObject(k)))
                }
            },
            htmlProfile = html,
            propBlogs = buildList {
                repeat(blogs.length()) { i ->
                    val item = blogs.jsonObjectAt(i)
                    add(
                        PropInfo(
                            item.string("name"),
                            AssetLoader.formatPath(item.string("cover")),
                            item.string("value")
                        )
                    )
                }
            },
            locked = mutableStateOf(false),
            json = json
        )
    }

    private fun parseTableSection(section: JSONObject): TableInfo {
        return TableInfo(
            title = section.string("title"),
            header = section.string("header"),
            col = section.list("col"),
            colWeight = section.list("colw"),
            colCover = section.list("colCover"),
            body = buildList {
                // Each body row is cast to JSONArray, so a row that is not an array throws
                // ClassCastException; cell values are stored through toString.
                section.jsonArray("body").forEachValue { row ->
                    add(buildList {
                        (row as JSONArray).forEachValue { value ->
                            add(value.toString())
                        }
                    })
                }
            },
            opt = kotlin.runCatching { section.optInt("opt", 0) }.getOrDefault(0)
        )
    }
}
