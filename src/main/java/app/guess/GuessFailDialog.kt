/*
 * Shows the screen for a failed guess inside AdCardWithBottomAction, to which the caller's
 * dlgState is passed. The caller owns title, energyCount and dlgState as MutableState values, so
 * reading title.value here recomposes the header whenever the caller changes it, and energyCount
 * goes straight to EnergyPanel. On entry an analytics event records the failed role's name. The
 * body is a gradient column: a scrolling list with the title, the energy panel and a native ad
 * item, and below it a fixed AdSection.
 */
package app.guess

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.rating.AdCardWithBottomAction
import app.theme.ThemeTokens
import app.theme.colors
import app.wiki.RoleInfo
import ads3.AdSection
import app.home.Analytics

@Composable
fun GuessFailContent(
    role: RoleInfo,
    title: MutableState<String>,
    energyCount: MutableState<Int>,
    dlgState: MutableState<Boolean>,
) {
    // Runs on every composition of this function, so it logs the current dialog flag each time it
    // redraws.
    logger.logDebug { "GuessFailScreen ${dlgState.value}" }
    AdCardWithBottomAction(dlgState,) {
        // Keyed on Unit, so "game_failed" is sent once per entry into composition and not on
        // recomposition; a different role arriving without leaving composition is not logged
        // again.
        LaunchedEffect(Unit) { Analytics.logEvent("game_failed", role.name) }
        // Runs from primary at the top to background at the bottom, rebuilt from the current theme
        // colors on each composition.
        val gradient = Brush.verticalGradient(listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background))

        Column(
            modifier = Modifier
                .background(gradient),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            // weight(1f) makes the list take only the height left in the Column, which keeps
            // AdSection below it on screen however long the list gets.
            LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                item {
                    Column (
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(ThemeTokens.colors.background.copy(alpha = 0.6f)),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                title.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(ThemeTokens.colors.background.copy(alpha = 0.6f))
                                    .padding(10.dp),
                                color = ThemeTokens.colors.onBackground,
                                textAlign = TextAlign.Center
                            )
                        }
                        EnergyPanel(energyCount)
                    }
                }
                // Reuses the shared ad lambda as a separate lazy item after the header block.
                item(content = GuessComposables.itemContent)
            }
            AdSection(4)
        }
    }
}
