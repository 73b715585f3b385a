/*
 * Shows dinosaur wiki entries as a scrolling grid under a header that compares completed and total
 * counts, with a bottom button that starts a guessing game. The screen asks the view model to load
 * once, then shows a loading indicator until the scope's loading flag clears. After that it splits
 * firstList into rows of itemsPerRow. findDinoButton fills FeedbackStateHolder's pending state
 * from cachedRoles and secondList before navigating to the guess route.
 */
package app.wiki.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.feedback.ui.FeedbackStateHolder
import app.feedback.ui.WikiListViewModel
import app.feedback.ui.getWikiLogger
import app.layout.CenteredLoadingIndicator
import app.layout.LabeledButton
import app.layout.SizedSpacer
import app.navigation.NavHelper
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography

@Composable
fun ArkDinoParkScreen(wikiModel: WikiListViewModel) {

    // The constant key makes display() run only when the screen first enters composition, not on
    // each recomposition.
    LaunchedEffect("init") {
        wikiModel.display()
    }
    // Reading loading.value here makes the screen recompose when the flag changes, so it switches
    // between the indicator and the grid.
    if (wikiModel.scope.loading.value) {
        CenteredLoadingIndicator(wikiModel.scope.loading)
    } else {
        val state: LazyListState = rememberLazyListState()
        getWikiLogger().log { "WikiList redraw" }
        val itemsPerRow = 8 // 每行显示的项目数量

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.White, ThemeTokens.colors.primary)
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // If cachedRoles is null, string interpolation prints the word null as the total.
            Text(
                "恐龙公园完善度:(${wikiModel.firstList.size}/${wikiModel.cachedRoles?.size})",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.8f))
                    .padding(2.dp),
                color = Color.White.copy(alpha = 0.6f),
                textAlign = TextAlign.Center,
                style = ThemeTokens.typography.button
            )

            // The top padding keeps the first row from being drawn under the header Text, which is
            // placed in the same Box.
            LazyColumn(modifier = Modifier.padding(start = 6.dp, top = 24.dp, end = 6.dp), state = state) {
                // Gives the row count: with 17 entries, lastIndex is 16, and 16 / 8 + 1 = 3 rows
                // holding 0-7, 8-15 and 16. With an empty list, -1 / 8 truncates to 0, which gives
                // one empty row that the check below skips.
                val lastIndex = wikiModel.firstList.lastIndex / itemsPerRow + 1
                repeat(lastIndex) { rowIndex ->
                    val rowItems = (rowIndex * itemsPerRow until (rowIndex + 1) * itemsPerRow).mapNotNull { itemIndex ->
                        if (itemIndex < wikiModel.firstList.size) wikiModel.firstList[itemIndex] else null
                    }
                    // Only rows that actually hold entries become list items
                    if (rowItems.isNotEmpty()) {
                        item {
                            // The last row may hold fewer than itemsPerRow entries.
                            ListItemContent(itemsPerRow, rowItems)
                        }
                    }
                }
            }
            // Aligned to the bottom of the Box, the button is drawn over the list.
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                findDinoButton(wikiModel)
            }
        }
    }
}

@Composable
fun findDinoButton(wikiModel: WikiListViewModel) {
    // This guard keeps the !! below from throwing on null and random() from throwing on an empty
    // list.
    if (wikiModel.cachedRoles?.isNotEmpty() == true && wikiModel.secondList.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth().background(
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0.8f),
                        Color.Black.copy(alpha = 0.3f)
                    )
                )
            ),
            verticalArrangement = Arrangement.Top
        ) {
            SizedSpacer(size = 6)
            // The pending feedback is cleared, refilled with every cached role and given a random
            // secondList name, all before navigateTo runs.
            LabeledButton(
                text = "寻找恐龙 !",
                onClick = {
                    val chatModel = FeedbackStateHolder
                    //导航到聊天界面开始猜
                    chatModel.getPendingState().pendingFeedback.clear()
                    chatModel.getPendingState().pendingFeedback.addAll(wikiModel.cachedRoles!!)
                    chatModel.getPendingState().text = wikiModel.secondList.random().name
                    NavHelper.navigateTo("wiki_guess")
            })
        }
    }
}
