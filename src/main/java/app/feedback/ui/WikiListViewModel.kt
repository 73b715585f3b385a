/*
 * Loads roles and filters from a WikiApi on a background dispatcher, caches them, and splits the
 * roles that pass the selected filters into favourites and the rest, which are exposed as Compose
 * state lists. Both display and refresh run their work through the ActionQueue scope and end by
 * copying the "version" field of the fetched JSON into version. display keeps a list whose size
 * has not changed, while refresh always clears and refills both lists. Nothing in this class
 * resets either cache, so refresh splits the cached roles again rather than fetching new ones.
 */
package app.feedback.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.action.ActionQueue
import app.wiki.FilterInfo
import app.wiki.fav
import app.wiki.filterSelected
import app.wiki.matchesFilter
import app.wiki.RoleInfo
import app.wiki.WikiApi
import app.wiki.WikiHelper
import ads2.JsonUtils
import ads2.LogSink
import ads2.LoggerFactory
import ads2.runIfEmpty
import ads2.runIfFalse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WikiListViewModel(
    val repository: WikiApi,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    // Composition reads it (the dino park's count and 寻找恐龙 ! button): state, so they redraw once it is loaded
    var cachedRoles: List<RoleInfo>? by mutableStateOf(null)
    /**
     * Returns the cached roles when present; otherwise it fetches with both arguments 0 and stores
     * the result, so later calls skip the network.
     */
    suspend fun loadRoleListAll(): List<RoleInfo> {
        return withContext(dispatcher) {
            val cached = cachedRoles
            if (cached != null) {
                return@withContext cached
            }
            repository.fetchRoles(0, 0).also { cachedRoles = it }
        }
    }

    /**
     * A plain field rather than Compose state, so assigning it does not redraw anything.
     */
    var cachedFilters: List<FilterInfo>? = null
    suspend fun loadFilterListAll(): List<FilterInfo> {
        return withContext(dispatcher) {
            val cached = cachedFilters
            if (cached != null) {
                return@withContext cached
            }
            repository.fetchFilters().also { cachedFilters = it }
        }
    }
    /**
     * Reads only cachedRoles and never loads it, so before the first load it returns an empty
     * list.
     */
    fun filterRoles(
        filterList: List<FilterInfo>,
    ): List<RoleInfo> {
        val roleList = mutableListOf<RoleInfo>()

        cachedRoles?.forEach { role ->
            if (role.matchesFilter(filterList)) {
                roleList.add(role)
            }
        }
        return roleList
    }

    private val logger: LogSink by LoggerFactory.logD("WikiListModel")
    val version = mutableStateOf("")
    val filterItems = mutableStateListOf<FilterInfo>()
    val firstList = mutableStateListOf<RoleInfo>()
    val secondList = mutableStateListOf<RoleInfo>()
    /**
     * Builds a new list on every read, with favourites ahead of the rest.
     */
    val roles: List<RoleInfo> get() = firstList + secondList

    fun display() {
        scope.execute {
            val (first, second) = loadRoleListFiltered()
            logger.logDebug { "display first=${first.size} , ${firstList.size} second=${second.size} , ${secondList.size}" }
            // A list whose size no longer matches is cleared, then refilled while empty
            (firstList.size == first.size).runIfFalse { firstList.clear() }
            firstList.runIfEmpty { firstList.addAll(first) }
            (secondList.size == second.size).runIfFalse { secondList.clear() }
            secondList.runIfEmpty { secondList.addAll(second) }
            // Filters are added only once, while filterItems is still empty.
            filterItems.runIfEmpty { filterItems.addAll(loadFilterListAll()) }

            version.value = JsonUtils.get(repository.fetchJson(), "version")
        }
    }

    var scope: ActionQueue = ActionQueue { this }
        private set

    fun refresh() {
        scope.execute {
            logger.logDebug(RefreshStartLabel(this@WikiListViewModel))
            // Both lists stay empty until the load below finishes.
            firstList.clear()
            secondList.clear()
            logger.logDebug(RefreshPrepareLabel(this@WikiListViewModel))
            loadRoleListFiltered().run {
                firstList.addAll(first)
                secondList.addAll(second)
            }
            version.value = JsonUtils.get(repository.fetchJson(), "version")
        }
    }

    private suspend fun loadRoleListFiltered(): Pair<List<RoleInfo>, List<RoleInfo>> {
        return withContext(dispatcher) {
            val first = mutableListOf<RoleInfo>()
            val second = mutableListOf<RoleInfo>()
            // Runs on the full role list before the fav.value checks below read each role.
            WikiHelper.updateFavStatus(loadRoleListAll())

            // Only filters that are selected take part in matching.
            val filtered = loadFilterListAll().filterSelected()
            loadRoleListAll().forEach { role ->
                if (role.matchesFilter(filtered)) {
                    // Example: three matching roles, one of them a favourite, give first one role
                    // and second two.
                    if (role.fav.value) {
                        first.add(role)
                    } else {
                        second.add(role)
                    }
                }
            }
            Pair(first, second)
        }
    }
}
