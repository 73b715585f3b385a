/*
 * Default RoleInfo implementation holding a role's name, id, icon, filter tags, property lists,
 * tables, HTML profile and raw JSON, plus a Compose favourite flag. Only json can be replaced
 * after construction, through setJson; fav keeps the same state object, whose value callers may
 * change.
 */
package app.wiki

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject

/**
 * Every parameter has a default, so RoleInfoBasic() yields an empty role with fav false, empty
 * collections and an empty JSONObject.
 */
class RoleInfoBasic(
    override val name: String = "",
    override val id: String = "",
    private var fav: MutableState<Boolean> = mutableStateOf(false),
    override val icon: String = "",
    private val prop: List<PropInfo> = emptyList(),
    override val filter: HashSet<String> = HashSet(),
    private val propDetail: List<PropInfo> = emptyList(),
    private val table: List<TableInfo> = emptyList(),
    private val htmlProfile: String = "",
    private val propBlogs: List<PropInfo> = ArrayList<PropInfo>(),
    private var json: JSONObject = JSONObject()
) : RoleInfo {
    override fun getFav() = fav
    override fun getHtmlProfile() = htmlProfile
    override fun getProps() = prop
    fun getPropBlogs(): List<PropInfo> = propBlogs
    override fun getJson() = json
    fun getPropDetail() = propDetail
    fun getTable() = table
    /**
     * Replacing json changes the result of equals and hashCode, since both include it.
     */
    fun setJson(json: JSONObject) {
        this.json = json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another RoleInfoBasic can be equal, so a RoleInfoLockable with identical data
        // compares unequal.
        if (other !is RoleInfoBasic) return false

        if (name != other.name) return false
        if (id != other.id) return false
        // fav and json are compared through their own equals, so equality here follows whatever
        // those types define.
        if (getFav() != other.getFav()) return false
        if (icon != other.icon) return false
        if (getProps() != other.getProps()) return false
        if (filter != other.filter) return false
        if (getPropDetail() != other.getPropDetail()) return false
        if (getTable() != other.getTable()) return false
        if (getHtmlProfile() != other.getHtmlProfile()) return false
        if (getPropBlogs() != other.getPropBlogs()) return false
        if (getJson() != other.getJson()) return false

        return true
    }

    /**
     * Uses a 31-multiplier combination over the same fields as equals, in the same order; Int
     * overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + getFav().hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + getProps().hashCode()
        result = 31 * result + filter.hashCode()
        result = 31 * result + getPropDetail().hashCode()
        result = 31 * result + getTable().hashCode()
        result = 31 * result + getHtmlProfile().hashCode()
        result = 31 * result + getPropBlogs().hashCode()
        result = 31 * result + getJson().hashCode()
        return result
    }

    /**
     * The output is labelled RoleInfo rather than RoleInfoBasic, and uses prop_detail and
     * prop_blogs as labels.
     */
    override fun toString(): String {
        return "RoleInfo(name=$name, id=$id, fav=${getFav()}, icon=$icon, prop=${getProps()}, filter=$filter, prop_detail=${getPropDetail()}, table=${getTable()}, htmlProfile=${getHtmlProfile()}, prop_blogs=${getPropBlogs()}, json=${getJson()})"
    }
}
