package app.wiki.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import ads3.nativeAd
import app.common.ui.TitleBar
import app.wiki.RoleInfo

/**
 * 详情相关的可组合 lambda：方舟生存进化相关路由、列表项与页面片段。
 */
object DetailComposables {
    val creaturesRoute: @Composable (NavBackStackEntry) -> Unit = {
        // [compose-wiki] builds what this shows:
        // ArkDinoParkScreen(
        //     viewModel<WikiListViewModel>(
        //         key = "ark/json/creatures_1018.json",
        //         factory = StickerViewModelFactory("ark/json/creatures_1018.json")
        //     )
        // )
        notFound()
    }

    val routeRoot: @Composable (NavBackStackEntry) -> Unit = {
        notFound() // [compose-wiki]: RoleDetailRoute()
    }

    val routeDetail: @Composable (NavBackStackEntry) -> Unit = { entry ->
        HomeRouteContent(entry)
    }

    val routeList: @Composable (NavBackStackEntry) -> Unit = { entry ->
        notFound() // [compose-guess]: SearchRouteContent(entry)
    }

    val routeItems: @Composable (NavBackStackEntry) -> Unit = { entry ->
        KeywordRouteContent(entry)
    }

    val routeStats: @Composable (NavBackStackEntry) -> Unit = { entry ->
        notFound() // [compose-camera]: MediaDetailRouteContent(entry)
    }

    val routeSettings: @Composable (NavBackStackEntry) -> Unit = { entry ->
        notFound() // [compose-camera]: FavoritesRouteContent(entry)
    }

    val routeAbout: @Composable (NavBackStackEntry) -> Unit = { entry ->
        notFound() // [compose-camera]: SettingsRouteContent(entry)
    }

    val routeEmpty: @Composable (NavBackStackEntry) -> Unit = { entry ->
        notFound() // [compose-media]: RedrawLoggingRouteContent(entry)
    }

    val arkTitle: @Composable () -> Unit = {
        TitleBar("\u65b9\u821f\u751f\u5b58\u8fdb\u5316")
    }

    val arkHomeContent: @Composable () -> Unit = {
        notFound() // [compose-wiki]: ArkHomeContent() (the existing HomeScreen())
    }

    val arkCreatures: @Composable () -> Unit = {
        // [compose-wiki] builds what this shows (ArkCreaturesScreen is the existing ArkDinoScreen):
        // ArkCreaturesScreen(
        //     viewModel<WikiListViewModel>(
        //         key = "ark/json/creatures_1018.json",
        //         factory = PokeViewModelFactory("ark/json/creatures_1018.json")
        //     )
        // )
        notFound()
    }

    // 宽度参数不传给 RoleCard，使用其默认宽度
    val roleItem: @Composable (RoleInfo, Dp) -> Unit = { role, _ ->
        notFound() // [compose-wiki]: RoleCard(role)
    }

    val codeList: @Composable () -> Unit = {
        // [compose-wiki] builds what this shows:
        // val model = viewModel<WikiListViewModel>(
        //     key = "json/code.json",
        //     factory = PokeViewModelFactory("json/code.json")
        // )
        // showWikiScreen(model, 1, roleItem)
        notFound()
    }

    val weaponsList: @Composable () -> Unit = {
        // [compose-wiki] builds what this shows:
        // val model = viewModel<WikiListViewModel>(
        //     key = "json/weapons.json",
        //     factory = PokeViewModelFactory("json/weapons.json")
        // )
        // showWikiScreen(model, 3)
        notFound()
    }

    val notFound: @Composable () -> Unit = {
        Text("no found")
    }

    val ultramanHeader: @Composable LazyItemScope.() -> Unit = {
        nativeAd("UltramanDetailScreen")
    }

    val spacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.width(10.dp))
    }
}
