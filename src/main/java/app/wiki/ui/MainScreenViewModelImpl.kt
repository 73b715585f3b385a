/*
 * Serves the wiki's main tabs through the TabProvider interface and resolves a tab id to the
 * composable drawn for it. The tab list comes from MainTabsProvider, and each lookup is logged
 * under the PokeMainActivity tag.
 */
package app.wiki.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import ads2.LogSink
import ads2.LoggerFactory
import app.home.TabItem
import app.home.TabProvider

internal val pokeMainLogger: LogSink by LoggerFactory.lazyLogger("PokeMainActivity")

@ExperimentalFoundationApi
class MainScreenViewModelImpl : ViewModel(), TabProvider {

    // Built on first access and then reused, so every later call sees the same list and content.
    val navList: List<TabItem> by lazy(::MainTabsProvider)
    // Scans in list order and returns the first entry whose tabId equals state, so state 3 yields
    // the weaponsList entry even though it sits at index 4.
    override fun getTabContent(state: Int): @Composable () -> Unit {
        pokeMainLogger.logDebug {
            "MainScreenViewModelImpl.getContent" + " state=" + state + " navList.size=" + navList.size
        }
        navList.forEach {
            pokeMainLogger.logDebug {
                "MainScreenViewModelImpl.getContent" + " it.tabId=" + it.tabId
            }
            if (it.tabId == state) return it.content
        }
        // Reached when no entry has the requested id, for example state 7.
        return DetailComposables.notFound
    }

    override val tabCount: Int
        get() = 2

    override fun getTabList(): List<TabItem> {
        return navList
    }
}
