/*
 * Holds the main screen's ViewModel state: four helpers created with it, and five tabs, each
 * pairing a label, an image path, a Compose state holder and a TabDestinations target.
 */
package guide.poke.unite.pokedex.tire.wiki.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import model.TabItem
import data.WikiRepository
import data.DiscoverStore
import data.PokedexFilter
import navigation.TabDestinations
import navigation.Navigator

/**
 * With this opt-in annotation on the class, code that uses it must also opt in to the experimental
 * foundation API.
 */
@ExperimentalFoundationApi
class PokeMainScreenViewModelImpl : ViewModel() {
  /**
   * Each helper is built along with the view model, so every instance owns its own set.
   */
  private val wikiRepository = WikiRepository()
  private val discoverStore = DiscoverStore()
  private val pokedexFilter = PokedexFilter()
  private val navigator = Navigator()

  // Main screen tabs, built on first access
  private val tabs: List<TabItem> by lazy {
    // The fourth entry has index 4 and the fifth has index 3, so list position and index differ
    // for those two.
    listOf(
      TabItem(
        index = 0,
        key = "视频",
        img = "res/main_tab_discover.png",
        role = mutableStateOf(""),
        command = TabDestinations.discover
      ),
      TabItem(
        index = 1,
        key = "攻略",
        img = "res/main_tab_database.png",
        role = mutableStateOf(""),
        command = TabDestinations.localList
      ),
      TabItem(
        index = 2,
        key = "",
        img = "res/tab_aim.webp",
        role = mutableStateOf(""),
        command = TabDestinations.nav
      ),
      TabItem(
        index = 4,
        key = "指令代码",
        img = "res/main_tab_game.png",
        role = mutableStateOf(""),
        command = TabDestinations.codeList
      ),
      TabItem(
        index = 3,
        key = "物品",
        img = "res/ic_sort_narrow.png",
        role = mutableStateOf(""),
        command = TabDestinations.itemList
      ),
    )
  }
}
