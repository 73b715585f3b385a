/*
 * Holds ready-made composable lambdas as values of one object, so navigation and list screens can
 * pass them around without declaring functions. Route lambdas take the NavBackStackEntry that
 * navigation supplies; most hand it straight to a matching content composable. List lambdas get a
 * WikiListViewModel keyed by a JSON asset path and give it to a list screen.
 */
package app.wiki.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import ads3.nativeAd
import app.common.ui.TitleBar
import app.feedback.ui.WikiListViewModel
import app.feedback.ui.showWikiScreenWithDefaults
import app.poke.data.PokeViewModelFactory
import app.sticker.StickerViewModelFactory
import app.wiki.RoleInfo

/**
 * 详情相关的可组合 lambda：方舟生存进化相关路由、列表项与页面片段。
 */
@OptIn(ExperimentalFoundationApi::class)
object DetailComposables {
    /**
     * The asset path doubles as the view-model key, so returning to this destination reuses the
     * model from the current store owner; the factory runs only the first time that key is
     * requested.
     */
    val creaturesRoute: @Composable (NavBackStackEntry) -> Unit = {
        ArkDinoParkScreen(
            viewModel<WikiListViewModel>(
                key = "ark/json/creatures_1018.json",
                factory = StickerViewModelFactory("ark/json/creatures_1018.json")
            )
        )
    }

    /**
     * The back-stack entry is ignored; RoleDetailRoute is called with no arguments.
     */
    val wikiDetailRoute: @Composable (NavBackStackEntry) -> Unit = {
        RoleDetailRoute()
    }

    /**
     * This and the following routes pass the entry through unchanged, leaving argument handling to
     * each content composable.
     */
    val wikiChatRoute: @Composable (NavBackStackEntry) -> Unit = { entry ->
        WikiChatRouteContent(entry)
    }

    val wikiGuessRoute: @Composable (NavBackStackEntry) -> Unit = { entry ->
        WikiGuessRouteContent(entry)
    }

    val wikiMediaListRoute: @Composable (NavBackStackEntry) -> Unit = { entry ->
        KeywordRouteContent(entry)
    }

    val pictureWebRoute: @Composable (NavBackStackEntry) -> Unit = { entry ->
        PictureWebRouteContent(entry)
    }

    val pictureRoute: @Composable (NavBackStackEntry) -> Unit = { entry ->
        PictureRouteContent(entry)
    }

    val cameraAddRoute: @Composable (NavBackStackEntry) -> Unit = { entry ->
        CameraAddRouteContent(entry)
    }

    val newsDetailRoute: @Composable (NavBackStackEntry) -> Unit = { entry ->
        NewsDetailRouteContent(entry)
    }

    val arkTitle: @Composable () -> Unit = {
        TitleBar("\u65b9\u821f\u751f\u5b58\u8fdb\u5316")
    }

    val arkHomeContent: @Composable () -> Unit = {
        HomeScreen()
    }

    /**
     * Same key as creaturesRoute, so within one ViewModelStoreOwner the first caller's factory
     * creates the instance and the other call receives that existing model.
     */
    val arkCreatures: @Composable () -> Unit = {
        ArkDinoScreen(
            viewModel<WikiListViewModel>(
                key = "ark/json/creatures_1018.json",
                factory = PokeViewModelFactory("ark/json/creatures_1018.json")
            )
        )
    }

    // 宽度参数不传给 RoleCard，使用其默认宽度
    val roleItem: @Composable (RoleInfo, Dp) -> Unit = { role, _ ->
        RoleCard(role)
    }

    /**
     * Passes roleItem as the item renderer, so each entry becomes a RoleCard and the width
     * argument is dropped.
     */
    val codeList: @Composable () -> Unit = {
        val model = viewModel<WikiListViewModel>(
            key = "json/code.json",
            factory = PokeViewModelFactory("json/code.json")
        )
        showWikiScreenWithDefaults(model, 1, roleItem)
    }

    /**
     * No item composable is passed, so the callee's behaviour for an omitted third argument
     * applies.
     */
    val weaponsList: @Composable () -> Unit = {
        val model = viewModel<WikiListViewModel>(
            key = "json/weapons.json",
            factory = PokeViewModelFactory("json/weapons.json")
        )
        showWikiScreenWithDefaults(model, 3)
    }

    val notFound: @Composable () -> Unit = {
        Text("no found")
    }

    /**
     * The LazyItemScope receiver means this and spacer can only run as item content inside a lazy
     * list.
     */
    val ultramanHeader: @Composable LazyItemScope.() -> Unit = {
        nativeAd("UltramanDetailScreen")
    }

    /**
     * Sets width only, adding a 10 dp gap and no height.
     */
    val spacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.width(10.dp))
    }
}
