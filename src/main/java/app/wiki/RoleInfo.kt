/*
 * Contract for a wiki role; the extension properties forward to the getters for property syntax,
 * and fav is Compose state, so writing its value notifies readers such as composables.
 */
package app.wiki

import androidx.compose.runtime.MutableState
import org.json.JSONObject

interface RoleInfo {
    fun getFav(): MutableState<Boolean>
    fun getHtmlProfile(): String
    fun getProps(): List<PropInfo>
    fun getJson(): JSONObject
    val filter: HashSet<String>
    val icon: String
    val id: String
    val name: String
}

val RoleInfo.fav: MutableState<Boolean> get() = getFav()
val RoleInfo.htmlProfile: String get() = getHtmlProfile()
val RoleInfo.props: List<PropInfo> get() = getProps()
val RoleInfo.json: JSONObject get() = getJson()
