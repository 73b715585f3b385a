package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.feedback.ui.HelpScreen

/** Nav host route content that shows [HelpScreen]. */
internal object HomeRouteContent : (NavBackStackEntry, Composer, Int) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry, c: Composer, i: Int) = HelpScreen(c, 0)
}
