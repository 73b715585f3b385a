package app.feedback.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import app.layout.CenteredLoadingIndicator
import ads3.NativeToolBar
import app.wiki.RoleInfo

/** The list's loading row: the list shows only once loaded, so it stays empty. */
@Composable
fun ThumbColumnLoading() {
}

@Composable
fun showPatchLabel(version: MutableState<String>) {
    // An empty or one-character version shows no header, so "Patch " never appears on its own.
    if (version.value.length > 1) {
        SectionHeader("Patch ${version.value}")
    }
}

/**
 * Main wiki screen composable.
 * @param wikiModel Wiki list view model
 * @param columns Number of columns in the grid
 * @param itemContent Composable for each role
 * @param titleContent Composable for the title header
 */
@ExperimentalFoundationApi
@Composable
fun showWikiScreen(
    wikiModel: WikiListViewModel,
    columns: Int = 4,
    itemContent: @Composable (RoleInfo, Dp) -> Unit = RoleSlots.rolePickerContent,
    titleContent: @Composable (String) -> Unit = RoleSlots.titleContent
) {
    // While loading, only the indicator is drawn. Because of the early return, the list state is
    // remembered only once loading ends.
    if (wikiModel.scope.loadingState.value) {
        CenteredLoadingIndicator(wikiModel.scope.loadingState)
        return
    }
    val state = rememberLazyListState()
    // This runs on every recomposition that gets past the loading check, not just once.
    getWikiLogger().log { "WikiList redraw" }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.background
                    )
                )
            )
    ) {
        NativeToolBar("wiki") {
            LazyColumn(
                state = state,
                content = ChipListBuilder(wikiModel, columns, titleContent, itemContent)
            )
        }
    }
}

// Calls display() on the model once, when the wiki screen is first shown.
@ExperimentalFoundationApi
@Composable
fun showWikiScreenWithDefaults(
    wikiModel: WikiListViewModel,
    columns: Int = 4,
    itemContent: @Composable (RoleInfo, Dp) -> Unit = RoleSlots.roleElevatedContent,
    titleContent: @Composable (String) -> Unit = RoleSlots.titleHeaderContent
) {
    // The constant key runs display() once while this stays in composition. Recomposition does not
    // relaunch it, but leaving and returning does.
    LaunchedEffect("init") {
        wikiModel.display()
    }
    showWikiScreen(wikiModel, columns, itemContent, titleContent)
}
