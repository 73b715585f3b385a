/*
 * Builds the app's Compose navigation graph on top of MainActivity's setup: onCreate creates one
 * NavController, hands it to NavHelper, and registers every screen route inside MainContent. Most
 * routes delegate their content to DetailComposables lambdas. The wiki list route builds a view
 * model keyed by a string that NavHelper passes in. Routes with {param_keyword} take that path
 * segment as a String argument.
 */
package guide.poke.unite.pokedex.tire.wiki.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.lifecycle.viewmodel.compose.viewModel
import app.feedback.ui.WikiListViewModel
import app.feedback.ui.showWikiScreenWithDefaults
import app.home.MainActivity
import app.home.MainScreen
import app.navigation.NavHelper
import app.poke.data.PokeViewModelFactory
import app.album.AlbumScreenHost
import app.wiki.ui.DetailComposables
import app.wiki.ui.GATracker
import app.wiki.ui.MainScreenViewModelImpl

@ExperimentalFoundationApi
@ExperimentalMaterialApi
class PokeMainActivity : MainActivity() {
    @ExperimentalFoundationApi
    @Composable
    fun showWikiModel(key: String) {
        // Passing the same key to viewModel and to the factory means each distinct key gets its
        // own WikiListViewModel within the current ViewModelStoreOwner, and repeat calls with that
        // key reuse it.
        val model: WikiListViewModel = viewModel(key = key, factory = PokeViewModelFactory(key))
        showWikiScreenWithDefaults(wikiModel = model)
    }

    @Composable
    fun showMainContent() {
        // The main screen receives a one-element list holding a single fixed string.
        MainScreen(MainScreenViewModelImpl(), arrayListOf("方舟生存进化"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val controller = rememberNavController()
            // The controller must be registered before NavHost is built so NavHelper can navigate
            // from outside this block; rememberNavController keeps the same controller across
            // recompositions.
            NavHelper.setController(controller)
            MainContent(true) {
                // The start destination must match a route registered below, here the first
                // composable.
                NavHost(
                    controller, "app_main_route"
                ) {
                    composable("app_main_route") {
                        // This runs whenever the destination composes, so the screen name may be
                        // set more than once per visit.
                        GATracker.tracker().setScreenName { "AppDestinations.MAIN_ROUTE" }
                        showMainContent()
                    }
                    composable("dino_park", content = DetailComposables.creaturesRoute)
                    composable("wiki_detail", content = DetailComposables.wikiDetailRoute)
                    with(NavHelper) {
                        // The lambda's String argument is used as the view model key above.
                        addComposableRoute("wiki_item_list") {
                            showWikiModel(it)
                        }
                    }
                    composable("wiki_chat", content = DetailComposables.wikiChatRoute)
                    composable("camera_album") {
                        AlbumScreenHost.AlbumScreen(controller, false)
                    }
                    composable("wiki_guess", content = DetailComposables.wikiGuessRoute)
                    composable(
                        "wiki_media_list/{param_keyword}",
                        arguments = listOf(navArgument("param_keyword") {
                            type = NavType.StringType
                        }),
                        content = DetailComposables.wikiMediaListRoute
                    )
                    composable(
                        "picture_web/{param_keyword}",
                        arguments = listOf(navArgument("param_keyword") {
                            type = NavType.StringType
                        }),
                        content = DetailComposables.pictureWebRoute
                    )
                    composable(
                        "picture/{param_keyword}",
                        arguments = listOf(navArgument("param_keyword") {
                            type = NavType.StringType
                        }),
                        content = DetailComposables.pictureRoute
                    )
                    // With no arguments list, param_keyword falls back to Navigation's default
                    // String type.
                    composable("camera_add/{param_keyword}", content = DetailComposables.cameraAddRoute)
                    composable("news_detail", content = DetailComposables.newsDetailRoute)
                }
            }
        }
    }
}
