package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.guess.GuessQuestionScreen

/** Nav host route content that shows [GuessQuestionScreen]. */
internal object SearchRouteContent : (NavBackStackEntry, Composer, Int) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry, c: Composer, i: Int) = GuessQuestionScreen(c, 0)
}
