package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.guess.GuessQuestionScreen

/** Nav host route content that shows [GuessQuestionScreen]. */
@Composable
internal fun WikiGuessRouteContent(entry: NavBackStackEntry) = GuessQuestionScreen()
