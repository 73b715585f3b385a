package app.feedback.ui

import androidx.lifecycle.ViewModel
import app.action.ActionQueue
import app.wiki.FilterInfo
import app.wiki.FilterUtils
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
    private val dispatcher: CoroutineDispatcher = Dispatchers.b(),
) : ViewModel() {

    var cachedRoles: List<RoleInfo>? = null
    suspend fun loadRoleListAll(): List<RoleInfo> {
        return withContext(dispatcher) {
            val cached = cachedRoles
            if (cached != null) {
                return@withContext cached
            }
            repository.fetchRoles(0, 0).also { cachedRoles = it }
        }
    }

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
    fun filterRoles(
        filterList: List<FilterInfo>,
    ): List<RoleInfo> {
        val roleList = mutableListOf<RoleInfo>()

        cachedRoles?.forEach { role ->
            if (FilterUtils.matchesFilter(role, filterList)) {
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

    fun display() {
        scope.execute {
            val (first, second) = loadRoleListFiltered()
            logger.logDebug { "display first=${first.size} , ${firstList.size} second=${second.size} , ${secondList.size}" }
            // A list whose size no longer matches is cleared, then refilled while empty
            runIfFalse(firstList.size == first.size) { firstList.clear() }
            runIfEmpty(firstList) { firstList.addAll(first) }
            runIfFalse(secondList.size == second.size) { secondList.clear() }
            runIfEmpty(secondList) { secondList.addAll(second) }
            runIfEmpty(filterItems) { filterItems.addAll(loadFilterListAll()) }

            version.value = JsonUtils.get(repository.fetchJson(), "version")
        }
    }

    var scope: ActionQueue = ActionQueue { this }
        private set

    fun refresh() {
        scope.execute {
            logger.logDebug(RefreshStartLabel(this))
            firstList.clear()
            secondList.clear()
            logger.logDebug(RefreshPrepareLabel(this))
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
            WikiHelper.updateFavStatus(loadRoleListAll())

            val filtered = FilterUtils.filterSelected(loadFilterListAll())
            loadRoleListAll().forEach { role ->
                if (FilterUtils.matchesFilter(role, filtered)) {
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
