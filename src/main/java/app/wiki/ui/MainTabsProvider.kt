/*
 * Builds the fixed list of five tabs that MainScreenViewModelImpl loads once into navList. Each
 * entry pairs a numeric id with a label, an asset icon path, an initially empty mutable string
 * state and the DetailComposables content shown for it.
 */
package app.wiki.ui

import androidx.compose.runtime.mutableStateOf
import app.home.TabItem

internal fun MainTabsProvider(): List<TabItem> {
    // Ids do not follow list order: the entry with id 4 comes before the one with id 3, so code
    // must look tabs up by tabId, not by index. The third entry has an empty label.
    return listOf(
        TabItem(
            0,
            "\u89C6\u9891",
            icon = "res/main_tab_discover.png",
            mutableStateOf(""),
            content = DetailComposables.arkTitle
        ),
        TabItem(
            1,
            "\u653B\u7565",
            icon = "res/main_tab_database.png",
            mutableStateOf(""),
            content = DetailComposables.arkHomeContent
        ),
        TabItem(
            2,
            "",
            icon = "res/tab_aim.webp",
            mutableStateOf(""),
            content = DetailComposables.arkCreatures
        ),
        TabItem(
            4,
            "\u6307\u4EE4\u4EE3\u7801",
            icon = "res/main_tab_game.png",
            mutableStateOf(""),
            content = DetailComposables.codeList
        ),
        TabItem(
            3,
            "\u7269\u54C1",
            icon = "res/ic_sort_narrow.png",
            mutableStateOf(""),
            content = DetailComposables.weaponsList
        ),
    )
}
