/*
 * Supplies the home screen's tab list and turns a tab id into its composable content. Each lookup
 * is logged, and a page event is recorded when a tab is found. The list is built once on first use
 * and then shared by both methods.
 */
package app.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.wiki.ui.pokeMainLogger

class TabsViewModel : ViewModel(), TabProvider {
    /**
     * Scans tabs in order and returns the first whose tabId equals index, so 2 yields secondLabel;
     * ids such as 0 or 4 fall through to notFoundLabel.
     */
    override fun getTabContent(index: Int): @Composable () -> Unit {
        pokeMainLogger.log { "MainScreenViewModelImpl.getContent state=$index navList.size=${tabs.size}" }
        tabs.forEach {
            pokeMainLogger.log { "MainScreenViewModelImpl.getContent it.state=${it.tabId}" }
            if (it.tabId == index) {
                // Recorded only on a match, once per call, with the tab label such as "patch".
                Analytics.logEvent("page", it.label)
                return it.content
            }
        }
        return TabComposables.notFoundLabel
    }

    override fun getTabList(): List<TabItem> = tabs

    override val tabCount: Int
        get() = 2

    /**
     * Lazily created and then reused, so repeated calls return the same TabItem objects and badge
     * states.
     */
    val tabs: List<TabItem> by lazy { listOf(
        TabItem(
            1,
            "pokemon",
            "https://upload.wikimedia.org/wikipedia/commons/thumb/d/da/Pittura-Painting3.JPG/200px-Pittura-Painting3.JPG",
            mutableStateOf(""),
            content = TabComposables.firstLabel
        ),
        TabItem(
            2,
            "patch",
            "https://upload.wikimedia.org/wikipedia/commons/thumb/d/da/Pittura-Painting3.JPG/200px-Pittura-Painting3.JPG",
            mutableStateOf(""),
            content = TabComposables.secondLabel
        ),
        TabItem(
            3,
            "news",
            "https://upload.wikimedia.org/wikipedia/commons/thumb/d/da/Pittura-Painting3.JPG/200px-Pittura-Painting3.JPG",
            mutableStateOf(""),
            content = TabComposables.thirdLabel
        ),
    )
    }
}
