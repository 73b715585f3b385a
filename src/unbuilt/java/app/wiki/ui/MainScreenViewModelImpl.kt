package app.wiki.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import app.home.TabItem
import app.home.TabProvider
import app.poke.spider.PokeMediaListSpider
import app.poke.spider.PokeOfficeSpider
import app.poke.spider.PokeTabsSource

@ExperimentalFoundationApi
class MainScreenViewModelImpl : ViewModel(), TabProvider {

    private val tabSelectionState = PokeMediaListSpider()
    private val contentState = PokeOfficeSpider()
    private val tabsHolder = PokeTabsSource()
    private val navItemCache = LocalStrategySpider()
    val navList: List<TabItem> by lazy(::MainTabsProvider)
    override fun getContent(state: Int): @Composable () -> Unit {
        pokeState.logDebug {
            "MainScreenViewModelImpl.getContent" + " state=" + state + " navList.size=" + navList.size
        }
        navList.forEach {
            pokeState.logDebug {
                "MainScreenViewModelImpl.getContent" + " it.state=" + it.state
            }
            if (it.state == state) return it.content
        }
        return DetailComposables.notFound
    }

    override fun getTabCount(): Int {
        return 2
    }

    override fun getTabs(): List<TabItem> {
        return navList
    }
}
