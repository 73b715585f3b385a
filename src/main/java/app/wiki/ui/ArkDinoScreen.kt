/*
 * Shows a wiki list of creature roles: the screen wraps the list in a scaffold, loads the data
 * once through the view model and then lays the roles out group by group. Each filter group gets a
 * colour, a subtitle, a divider, rows of up to six cards and a spacer. A park button image sits
 * over the bottom of the list. Tapping a card tags the role's JSON as a creature entry, sets it as
 * the feedback subject and navigates to the detail route. The scaffold owns a boolean state that
 * it passes to both the top bar's settings action and the personal info toggle.
 */
package app.wiki.ui

import ads.fontSize
import ads3.logSplash
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.feedback.ui.FeedbackStateHolder
import app.feedback.ui.WikiListViewModel
import app.feedback.ui.getWikiLogger
import app.layout.CenteredLoadingIndicator
import app.layout.ImageFromData
import app.navigation2.PersonalInfoToggle
import app.theme.ThemeTokens
import app.theme.colors
import app.wiki.RoleInfo
import app.wiki.json

@Composable
fun ArkDinoScreen(wikiModel: WikiListViewModel) {
    WikiScaffold {
        ArkDinoListContent(wikiModel)
    }
}

@Composable
fun ArkDinoListContent(wikiModel: WikiListViewModel) {
    // The key is a constant, so display() runs once each time this content enters composition, not
    // on every redraw.
    LaunchedEffect("init") {
        wikiModel.display()
    }
    // While loading, this returns early with only the indicator, so the list and its row maths run
    // only once loading has finished.
    if(wikiModel.scope.loading.value){
       return CenteredLoadingIndicator(wikiModel.scope.loading)
    }
    val size = 6
    val state = rememberLazyListState()
    getWikiLogger().log { "WikiList redraw" }
    // BottomCenter alignment places the park button, the later child, over the bottom of the list
    // rather than below it.
    Box(
        Modifier.fillMaxSize()
            .background(
            Brush.verticalGradient(
                listOf(
                    ThemeTokens.colors.primary,
                    ThemeTokens.colors.primary.copy(alpha = 0.2f)
                )
            )
        ), Alignment.BottomCenter) {

        LazyColumn(
            state = state,
        ) {
            item(content = ListHeaderItem(wikiModel))
            // Colours are handed out in order, one per filter group, and the same colour is used
            // for that group's subtitle, divider and cards.
            val iterator = arrayListOf(
                Color(0xFF3C75AE).copy(alpha = 0.8f),
                Color(0xFF54352D).copy(alpha = 0.6f),
                Color.Blue.copy(alpha = 0.3F),
                Color.Black.copy(alpha = 0.2f),
            ).iterator()
            wikiModel.filterItems.forEach { filterItem ->
                val color = iterator.next()
                item(content = SubtitleItem(color, filterItem))
                item(content = DividerItem(color))
                // Each group holds only the roles that match its own filter item, so a role
                // appears under every group whose filter it passes.
                val filterRoles = wikiModel.filterRoles(arrayListOf(filterItem))
                val max = filterRoles.lastIndex
                // Split the roles into rows of `size` items
                (0..max / size).forEach { line ->
                    val itemList = mutableListOf<RoleInfo>().apply {
                        (line * size until line * size + size).forEach { index ->
                            if (index <= max) {
                                add(filterRoles[index])
                            }
                        }
                    }
                    // This skips the empty row that an empty group produces, so no blank section
                    // item is emitted.
                    if (itemList.isNotEmpty()) {
                        item(
                            content = SectionItem(
                                size,
                                itemList,
                                color
                            )
                        )
                    }
                }
                item(content = HomeTitleItems.sectionSpacer)
            }
            item(content = HomeTitleItems.bottomSpacer)
        }
        ImageFromData("res/btn_park.webp", Modifier
            .width ( fontSize(0.5f).dp)
            .alpha(0.9f).aspectRatio(3.7f)
            .clickable(onClick = OpenDinoParkAction),
            scale = ContentScale.FillWidth)

    }
}

/**
 * Draws a role's icon on a colour fade and overlays its name in the top-start corner.
 */
@Composable
fun RoleInfoCard(
    roleInfo: RoleInfo,
    color: Color,
    modifier: Modifier = Modifier
        .fillMaxWidth().clickable {
            // The detail type is written into the role's JSON before the role is handed to the
            // feedback holder, so the detail screen receives the tagged object.
            roleInfo.json.put("detail_type", "creatures")
            FeedbackStateHolder.setFeedback(roleInfo).navigateTo("wiki_detail")
        },
) {
    Box(Modifier, Alignment.TopStart) {
        ImageFromData(
            roleInfo.icon,
            modifier
                .fillMaxWidth()
                .background(
                    Brush.linearGradient(
                        listOf(
                            color,
                            color.copy(alpha = 0.1f),
                        )
                    )
                )
                .aspectRatio(0.88f)
                .padding(6.dp),
            scale = ContentScale.Inside, alignment = Alignment.CenterStart
        )
        Text(
            roleInfo.name,
            modifier = Modifier.fillMaxWidth().background(
                Brush.linearGradient(
                    listOf(
                        color.copy(alpha = 0.3f),
                        color.copy(alpha = 0.0f),
                    )
                )
            ).padding(1.dp),
            color = Color.White.copy(alpha = 0.6f),
            style = TextStyle(
                fontSize = 8.sp,
                letterSpacing = 0.sp,
                fontWeight = FontWeight.SemiBold,
            ),
            textAlign = TextAlign.Start,
            maxLines = 1,
        )
        // This runs on every composition of the card, so it logs each time the card redraws, not
        // once.
        logSplash("roleInfo.json=${roleInfo.json}")
    }
}

@Composable
fun WikiScaffold(
    content: @Composable () -> Unit,
) {
    // This single state is shared by the settings action in the top bar and by PersonalInfoToggle.
    // A change made through one is seen by the other.
    val checked = remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.background
                    )
                )
            )
    ) {
        Scaffold(
            Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colors.primary,
                            MaterialTheme.colors.background
                        )
                    )
                ),
            topBar = {
                TopAppBar(
                    HomeTitleItems.titleContent,
                    Modifier.composed(
                        factory = DefaultPaddingModifier
                    ),
                    actions = SettingsAction(checked),
                )
            },
        ) {
            content()
        }
    }

    // This is called after the Column as a sibling, so it is composed outside the scaffold's
    // content area.
    PersonalInfoToggle(checked)
}
