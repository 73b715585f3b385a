package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.camera.addPhotoScreen
import app.navigation2.NavArgs

/** Nav host route content that shows [addPhotoScreen]. */
@Composable
internal fun CameraAddRouteContent(entry: NavBackStackEntry) = addPhotoScreen(with(NavArgs) { entry.getStringArgument("param_keyword", decode = true) })
