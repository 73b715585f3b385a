package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.camera.addPhotoScreen
import app.navigation2.NavArgs

/** Nav host route content that shows [addPhotoScreen]. */
internal object SettingsRouteContent : (NavBackStackEntry, Composer, Int) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry, c: Composer, i: Int) = addPhotoScreen(NavArgs.getParamKeyword(it), c, 0)
}
