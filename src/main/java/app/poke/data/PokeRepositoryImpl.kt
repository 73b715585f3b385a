/*
 * Builds a list of role entries from a JSON asset, and uses the copy returned by the store's
 * update instead when it arrives within one second and has a different version. fetchRoles picks
 * the JSON text and hands it to createPokeList, which parses each item through parsePoke and each
 * of its tables through parseTable. createPokeList also keeps the parsed root object and the
 * top-level filter names. Until it has run, fetchJson returns an empty object and fetchFilters
 * returns an empty list.
 */
package app.poke.data

import ads.AssetLoader
import ads3.logSplash
import androidx.compose.runtime.mutableStateOf
import app.wiki.FilterInfo
import app.wiki.PropInfo
import app.wiki.RoleInfoBasic
import app.wiki.TableInfo
import app.wiki.WikiApi
import ads2.LoggerFactory
import ads2.JsonUtils.forEachElement
import ads2.JsonUtils.getArray
import ads2.JsonUtils.getList
import ads2.JsonUtils.getObject
import ads2.JsonUtils.getObjectAt
import ads2.JsonUtils.getString
import ads2.JsonUtils.parseObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * WikiApi 的 Poke 实现
 * 负责管理 Poke 数据的获取、解析
 */
open class PokeRepositoryImpl(val filename: String) : WikiApi {
    val logger by LoggerFactory.getLogger("PokeRepositoryImpl")
    val dataClient by lazy { AssetLoader() }
    val store = PokeStore(filename)
    private var rawJson: JSONObject = JSONObject()
    /**
     * Stays null until createPokeList runs, and is replaced on every later call.
     */
    private var filters: List<String>? = null

    /**
     * 获取原始 JSON 数据
     */
    override suspend fun fetchJson(): JSONObject {
        return rawJson
    }

    /**
     * 获取筛选器列表
     */
    override suspend fun fetchFilters(): List<FilterInfo> {
        // Each filter name fills both of the first two FilterInfo arguments, with 0 and an empty
        // string for the rest.
        return filters?.map { FilterInfo(it, it, 0, "") } ?: emptyList()
    }

    /**
     * 读取本地数据并尝试更新，版本不同且更新结果非空时使用更新后的数据
     */
    override suspend fun fetchRoles(page: Int, size: Int): List<RoleInfoBasic> = withContext(Dispatchers.IO) {
        dataClient.setPath(filename)
        val localJson = dataClient.readAsset()
        // The update is capped at 1000 ms, and on timeout updatedJson is null.
        val updatedJson = withTimeoutOrNull(1000) {
            logger.logDebug { "updateJson start" }
            store.update()
        }
        val localVersion = getString(parseObject(localJson), "version")
        val updatedVersion = getString(parseObject(updatedJson), "version")
        // Only equality matters here: "10" against "9" is non-zero, so any different version
        // selects the updated JSON, whether it is older or newer.
        val compare = localVersion.compareTo(updatedVersion)
        logger.logDebug { "$localVersion compareTo $updatedVersion $compare" }
        // A blank or timed-out update falls back to the bundled asset.
        if (!updatedJson.isNullOrBlank() && compare != 0){
             createPokeList(updatedJson)
        }else{
            createPokeList(localJson)
        }
    }


    /**
     * 从 JSON 字符串加载数据
     */
    fun createPokeList(json : String): List<RoleInfoBasic> {
        logSplash("createListFromJson $json")
        val pokeItems = mutableListOf<RoleInfoBasic>()
        val jsonObject = parseObject(json)
        // Stored before the items are parsed, so fetchJson reflects the most recently loaded
        // document.
        rawJson = jsonObject
        val items = getArray(jsonObject, "items")

        forEachElement(items) { item ->
            val info = parsePoke(item as JSONObject)
            pokeItems.add(info)
        }

        val filter = getArray(jsonObject, "filter")
        filters = (0 until filter.length()).map { filter.getString(it) }
        return pokeItems
    }

    /**
     * 解析单个物品对象
     */
    private fun parsePoke(item: JSONObject): RoleInfoBasic {
        val sortProp = getArray(item, "sort_prop")
        val props = getArray(item, "props")
        val html = getString(item, "des") + getString(item, "html")
        val filterList = getArray(item, "filter")
        // Used only when the "filter" array is empty, as a single-value fallback.
        val filter = getString(item, "filter")
        val table = getObject(item, "table")
        var exif = getString(item, "name_exif")
        // When present, the exif text is appended to the name below a copy hint.
        if (exif.isNotBlank()) exif = "(点击复制代码)\n$exif"
        val name = getString(item, "name") + exif
        // An empty key falls back to the display name as the id.
        val key = getString(item, "key").ifEmpty { getString(item, "name") }
        // Each entry gets its own favourite state, starting unselected.
        val selected = mutableStateOf(false)
        val cover = getString(item, "cover")

        // 解析 sort_prop
        val sortProps = (0 until sortProp.length()).map { i ->
            val obj = getObjectAt(sortProp, i)
            PropInfo(
                name = getString(obj, "name"),
                icon = AssetLoader.formatPath(getString(obj, "cover")),
                value = getString(obj, "value"),
            )
        }

        // 解析 filter 集合
        val filterSet = HashSet<String>()
        forEachElement(filterList) { item ->
            filterSet.add(item.toString())
        }
        if (filterList.length() == 0) {
            filterSet.add(filter)
        }

        // 解析 props
        val propDetails = (0 until props.length()).map {
            val prop = getObjectAt(props, it)
            PropInfo(
                name = getString(prop, "name"),
                icon = AssetLoader.formatPath(getString(prop, "cover")),
                value = getString(prop, "value"),
            )
        }

        // 解析 table 对象
        val tableInfos = table.keys().asSequence().map { key ->
            parseTable(getObject(table, key))
        }.toList()

        // The source item JSON is attached to the result through setJson.
        return RoleInfoBasic(
            name = name, id = key, fav = selected, icon = cover,
            prop = sortProps, filter = filterSet,
            propDetail = propDetails, table = tableInfos, htmlProfile = html
        ).apply { setJson(item) }
    }

    /**
     * 解析 Table 对象
     */
    private fun parseTable(obj: JSONObject?): TableInfo {
        val title = getString(obj, "title")
        val header = getString(obj, "header")
        val colLine = getList<String>(obj, "col")
        val colW = getList<Int>(obj, "colw")
        val colCover = getList<String>(obj, "colCover")

        val body = mutableListOf<List<String>>().apply {
            forEachElement(getArray(obj, "body")) { item ->
                val row = mutableListOf<String>().apply {
                    // Every cell is stored via toString, so numeric cells become strings.
                    forEachElement(item as JSONArray) { add(it.toString()) }
                }
                add(row)
            }
        }

        var opt = 0
        // opt stays 0 when obj is null or when reading it throws.
        runCatching {
            if (obj != null) opt = obj.optInt("opt", 0)
        }

        return TableInfo(title, header, colLine, colCover, body, colW, opt)
    }
}
