/*
 * Holds lambdas for LazyColumn item slots: a title badge that opens the list, and two spacers of
 * 12 that frame a detail section.
 */
package app.wiki.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.layout.HorizontalSpacer

/**
 * Composable item contents for the home list.
 */
object HomeListItems {

    val introItem: @Composable LazyItemScope.() -> Unit = {
        TitleBadge("简介")
    }

    val detailTopSpacer: @Composable LazyItemScope.() -> Unit = {
        HorizontalSpacer(12)
    }

    val detailBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        HorizontalSpacer(12)
    }
}
