/*
 * Holds the state for a wiki screen that lists items and roles from a WikiRepository, caching both
 * lists after their first fetch. checkVersion and refresh each read the current query and launch a
 * coroutine through the launcher. That coroutine calls filterItems, which splits the matching
 * roles into selected and unselected lists. Selected roles go into displayedSecondList and
 * unselected ones into displayedDetailList, and versionState is then updated. Repository reads run
 * on the injected dispatcher, which defaults to Dispatchers.IO.
 */
package com.fennotix.wiki.ui.wiki

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import b5.RoleRegistry
import b5.WikiItem
import b5.WikiRepository
import b5.matchesQuery
import b5.matchesRoles
import b5.roleFilterOf
import j5.EventFlow
import j5.PlayerFactory
import j5.ensure
import j5.optString
import j5.update
import k5.ViewModelLauncher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class WikiViewModel(private val wikiRepository: WikiRepository,
                         private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : ViewModel() {

    val repository: WikiRepository get() = wikiRepository


    /**
     * These are null until the first fetch. After that they are reused for every later call,
     * because nothing in this class resets them.
     */
    var cachedRoles : List<WikiItem>? = null
    var cachedItems: List<WikiItem>? = null

    private val logger : EventFlow by PlayerFactory.createLogger("WikiListModel")

    val versionState = mutableStateOf<String>("")

    /**
     * checkVersion fills displayedFirstList with the full item list; refresh leaves it unchanged.
     */
    val displayedFirstList = mutableStateListOf<WikiItem>()
    val displayedSecondList = mutableStateListOf<WikiItem>()
    val displayedDetailList = mutableStateListOf<WikiItem>()

    val launcher = ViewModelLauncher{ this }
    val queryState = mutableStateOf("")

    fun checkVersion() {
        val query = queryState.value
        launcher.launch {
            // filterItems loads both caches before returning, so the later loadItems call returns
            // the cached items without another fetch.
            val pair = filterItems(query)
            logger.observe { "display first=${pair.first.size} , ${displayedSecondList.size} second=${pair.second.size} , ${displayedDetailList.size}" }
            ensure(displayedSecondList.size == pair.first.size) { displayedSecondList.clear() }
            update(displayedSecondList) { displayedSecondList.addAll(pair.first) }
            ensure(displayedDetailList.size == pair.second.size) { displayedDetailList.clear() }
            update(displayedDetailList) { displayedDetailList.addAll(pair.second) }

            update(displayedFirstList) { displayedFirstList.addAll(loadItems()) }

            // optString reads the "version" field of the fetched value and falls back to "" when
            // it is absent.
            versionState.value = optString(repository.fetchVersion(), "version", "")
        }
    }

    suspend fun loadItems() = withContext(dispatcher) {
        cachedItems ?: run {
            val item = repository.fetchItems()
            cachedItems = item
            return@withContext item
        }
    }

    /**
     * Returns a pair of selected and unselected matches, in that order. Roles are registered with
     * RoleRegistry first, and the role filter is built from the items.
     */
    private suspend fun filterItems(query: String): Pair<List<WikiItem>, List<WikiItem>> = withContext(dispatcher) {
        val checkList = arrayListOf<WikiItem>()
        val uncheckList = arrayListOf<WikiItem>()

        RoleRegistry.register(loadRoleList())
        val roles = roleFilterOf(loadItems())
        // The loop runs over the role list rather than the items, and a role must pass both the
        // query check and the role filter to be kept.
        loadRoleList().forEach { item ->
            if (matchesQuery(item, query) && matchesRoles(item, roles)) {
                if (item.selected.value) {
                    checkList.add(item)
                    // This skips the add below, so each matching role ends up in exactly one of
                    // the two lists.
                    return@forEach
                }
                uncheckList.add(item)
            }
        }

        return@withContext Pair(checkList, uncheckList)
    }

    fun filterByRoles(filterList: List<WikiItem>): List<WikiItem> {
        val list = ArrayList<WikiItem>()
        // Before roles are loaded, cachedRoles is null and the result is an empty list.
        cachedRoles?.forEach { item ->
            if (matchesRoles(item, filterList)) { list.add(item) }
        }
        return list
    }

    fun refresh() {
        val query = queryState.value
        launcher.launch {
            logger.observe { "refresh start ${cachedRoles?.size ?: -1} "  }
            // Both lists are cleared before the new results are added, so the old and new entries
            // never mix.
            displayedSecondList.clear()
            displayedDetailList.clear()

            logger.observe { "refresh prepare filter:${cachedItems?.size ?: -1} role${cachedRoles?.size?:-1}"}
            val pair = filterItems(query)
            displayedSecondList.addAll(pair.first)
            displayedDetailList.addAll(pair.second)

            versionState.value = optString(repository.fetchVersion(), "version", "")
        }
    }

    suspend fun loadRoleList() : List<WikiItem> {
        return withContext(dispatcher) {
            cachedRoles ?: run {
                val list = repository.fetchRoles(0, 0)
                cachedRoles = list

                // log only the first few role names
                var names = ""
                // A role name is appended before each decrement, so the loop logs at most nine
                // names: the ninth sets index to -1 and stops the loop.
                var index = 8
                for (item in list) {
                    names += "\"" + item.name + "\","
                    index -= 1
                    if (index < 0) break
                }
                logger.observe { "roleNames = $names" }

                return@withContext list
            }
        }
    }
}
