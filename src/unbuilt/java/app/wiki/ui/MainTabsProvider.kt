package app.wiki.ui

import androidx.compose.runtime.mutableStateOf
import app.home.TabItem

internal fun MainTabsProvider(): List<TabItem> {
    return listOf(
        TabItem(
            0,
            "\u89C6\u9891",
            res = "res/main_tab_discover.png",
            mutableStateOf(""),
            content = DetailComposables.title
        ),
        TabItem(
            1,
            "\u653B\u7565",
            res = "res/main_tab_database.png",
            mutableStateOf(""),
            content = DetailComposables.placeholder
        ),
        TabItem(
            2,
            "",
            res = "res/tab_aim.webp",
            mutableStateOf(""),
            content = DetailComposables.creatures
        ),
        TabItem(
            4,
            "\u6307\u4EE4\u4EE3\u7801",
            res = "res/main_tab_game.png",
            mutableStateOf(""),
            content = DetailComposables.codeList
        ),
        TabItem(
            3,
            "\u7269\u54C1",
            res = "res/ic_sort_narrow.png",
            mutableStateOf(""),
            content = DetailComposables.weaponsList
        ),
    )
}
