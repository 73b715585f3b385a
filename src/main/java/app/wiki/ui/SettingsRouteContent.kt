package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.camera.addPhotoScreen
import app.navigation2.NavArgs

/** Nav host route content that shows [addPhotoScreen]. */
@Composable
internal fun SettingsRouteContent(it: NavBackStackEntry) = addPhotoScreen(with(NavArgs) { it.getStringArgument("param_keyword", decode = true) })
