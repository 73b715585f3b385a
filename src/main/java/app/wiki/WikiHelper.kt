/*
 * Persists favourite roles as a set of role ids under the preferences key wiki_fav_role_key, with
 * saveFavStatus writing one role in and updateFavStatus reading all roles back.
 */
package app.wiki

import ads2.LogSink
import ads2.LoggerFactory
import ads.PrefsStore

object WikiHelper {
    private val logger: Lazy<LogSink> = LoggerFactory.lazyLogger("WikiHelper")
    private fun getLogger() = logger.value
    private val prefs: Lazy<PrefsStore> = LoggerFactory.lazyPrefs()
    private fun getPrefs() = prefs.value
    private val callbacks = HashMap<String, () -> Unit>()

    /**
     * Reads fav.value, so call it after changing the flag; the stored ids are copied into a
     * mutable HashSet before the add or remove.
     */
    fun saveFavStatus(roleInfo: RoleInfo) {
        val ids = HashSet<String>()
        ids.addAll(getFavIds())
        getLogger().logDebug { "saveFavStatus ${roleInfo.name} ${roleInfo.getFav().value}" }
        if (roleInfo.getFav().value) {
            ids.add(roleInfo.id)
        } else {
            ids.remove(roleInfo.id)
        }
        getPrefs().putStringSet("wiki_fav_role_key", ids)
    }

    fun updateFavStatus(roleList: List<RoleInfo>) {
        getLogger().logDebug { "updateFavStatus ${roleList.size}" }
        val ids = getFavIds()
        // Roles whose id is absent get fav false, overwriting any earlier true.
        roleList.forEach { role ->
            role.getFav().value = ids.contains(role.id)
            getLogger().logDebug { role.getFav().value.toString() }
        }
    }

    fun getFavIds(): Set<String> {
        return getPrefs().getStringSet("wiki_fav_role_key")
    }
}
