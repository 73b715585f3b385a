package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.feedback.ui.HelpScreen

/** Nav host route content that shows [HelpScreen]. */
@Composable
internal fun WikiChatRouteContent(entry: NavBackStackEntry) = HelpScreen()
