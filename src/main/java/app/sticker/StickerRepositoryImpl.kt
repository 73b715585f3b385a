/*
 * Reads a JSON asset named by the constructor's filename and turns it into wiki entries for the
 * WikiApi interface. fetchRoles reads the whole asset on the IO dispatcher and passes the text to
 * parseItems. parseItems stores the parsed root and the top-level filter list as shared state.
 * fetchJson and fetchFilters only return that stored state, so they give an empty object and an
 * empty list until parsing has run. Each item object becomes a RoleInfoBasic through buildItem,
 * and each named table inside an item becomes a TableInfo through buildTable.
 */
package app.sticker

import androidx.compose.runtime.mutableStateOf
import ads.AssetLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import ads2.JsonUtils
import ads2.LoggerFactory
import app.wiki.FilterInfo
import app.wiki.PropInfo
import app.wiki.RoleInfoBasic
import app.wiki.TableInfo
import app.wiki.WikiApi

open class StickerRepositoryImpl(val filename: String) :
    WikiApi {
    private val logger = LoggerFactory.lazyLogger("StickerRepositoryImpl")
    /**
     * Set by parseItems from the root "filter" array; it stays null before that, and fetchFilters
     * then treats it as empty.
     */
    private var filters: List<String>? = null
    val dataSource by lazy {
        AssetLoader()
    }

    /**
     * Starts as an empty object and is replaced by the latest root each time parseItems runs.
     */
    private var rootJson: JSONObject = JSONObject()

    override suspend fun fetchJson(): JSONObject = rootJson

    override suspend fun fetchFilters(): List<FilterInfo> {
        // Each filter string fills both of the first two FilterInfo fields, so ["all","hat"] gives
        // two entries, the first being FilterInfo("all","all",0L,"").
        return List(filters?.size ?: 0) { i ->
            val filter = filters?.get(i) ?: ""
            FilterInfo(filter, filter, 0L, "")
        }
    }

    override suspend fun fetchRoles(
        page: Int,
        pageSize: Int
    ): List<RoleInfoBasic> = withContext(Dispatchers.IO) {
        // The same lazily created loader serves every call, so the path is set again before each
        // read.
        dataSource.setPath(filename)
        val json = dataSource.readAsset()
        parseItems(json)
    }

    /**
     * Each call overwrites rootJson and filters, so the most recently parsed content wins. Every
     * "items" element is cast to JSONObject, and a non-object element throws ClassCastException.
     */
    fun parseItems(json: String): List<RoleInfoBasic> {
        val items = mutableListOf<RoleInfoBasic>()

        val root = JsonUtils.parseObject(json)

        rootJson = root

        val itemsArray = JsonUtils.getArray(root, "items")
        JsonUtils.forEachElement(itemsArray) { element ->
            items.add(buildItem(element as JSONObject))
        }

        val filterArray = JsonUtils.getArray(root, "filter")
        filters = List(filterArray.length()) { i -> filterArray.getString(i) }

        return items
    }

    private fun buildItem(obj: JSONObject): RoleInfoBasic {

        val sortProps = mutableListOf<PropInfo>()
        val propInfo = mutableListOf<PropInfo>()
        // A HashSet, so repeated filter tags within one item collapse into one and their order is
        // not kept.
        val filters = HashSet<String>()
        val tables = mutableListOf<TableInfo>()

        val sortProp = JsonUtils.getArray(obj, "sort_prop")
        val props = JsonUtils.getArray(obj, "props")
        val filter = JsonUtils.getArray(obj, "filter")
        val table = JsonUtils.getObject(obj, "table")
        val name = JsonUtils.getString(obj, "name")
        val key = JsonUtils.getString(obj, "key")


        // Each item gets its own fresh state starting at false, not a shared one.
        val isCollect = mutableStateOf(false)
        val icon = AssetLoader.formatPath(JsonUtils.getString(obj, "cover"))

        // Each sort_prop entry becomes a PropInfo of name, formatted cover path and value, the
        // same shape as the props entries built below.
        for (i in 0 until sortProp.length()) {
            val prop = JsonUtils.getObjectAt(sortProp, i)

            val name = JsonUtils.getString(prop, "name")
            val cover = JsonUtils.getString(prop, "cover")

            val path = AssetLoader.formatPath(cover)

            val value = JsonUtils.getString(prop, "value")
            sortProps.add(PropInfo(name, path, value))


        }


        JsonUtils.forEachElement(filter) { value ->
            filters.add(value.toString())
        }

        for (i in 0 until props.length()) {
            val prop = JsonUtils.getObjectAt(props, i)
            val name = JsonUtils.getString(prop, "name")
            val cover = JsonUtils.getString(prop, "cover")
            val path = AssetLoader.formatPath(cover)

            val value = JsonUtils.getString(prop, "value")
            propInfo.add(PropInfo(name, path, value))

        }

        // Adds one TableInfo per key of the "table" object, in the order keys() returns them.
        val ks = table.keys()
        while (ks.hasNext()) {

            val k = ks.next()
            val tableObj = JsonUtils.getObject(table, k)

            tables.add(buildTable(tableObj))

        }

       // The subtitle is always empty for entries built here.
       val subtitle:String = ""


        val info = RoleInfoBasic(
            name, key, isCollect, icon, sortProps, filters, propInfo, tables, subtitle
        )

        // Passes the raw item object to setJson alongside the parsed fields.
        info.setJson(obj)

        return info

    }

    private fun buildTable(obj: JSONObject?): TableInfo {

        val title = JsonUtils.getString(obj, "title")
        val header = JsonUtils.getString(obj, "header")
        val col = JsonUtils.getList<String>(obj, "col")
        val colw = JsonUtils.getList<Int>(obj, "colw")
        val colCover = JsonUtils.getList<String>(obj, "colCover")
        val body = mutableListOf<List<String>>()
        val bodyArray = JsonUtils.getArray(obj,"body")
        JsonUtils.forEachElement(bodyArray) { value ->

            val item = value as JSONArray

            val rows = mutableListOf<String>()
            JsonUtils.forEachElement(item){

                rows.add(it.toString())
            }
            body.add(rows)

        }

        var opt = 0
        // opt stays 0 when obj is null or the key is missing, and runCatching swallows any
        // exception thrown while reading it.
        runCatching {
            if (obj != null) opt = obj.optInt("opt", 0)
        }


        return TableInfo(title, header, col, colCover, body, colw,opt)

    }




}
