/*
 * Builds a home screen with a paged content area above a bottom navigation bar, plus floating
 * badges and a bottom sheet opened by the back button. MainScreen keeps the selected tab id in one
 * saveable MutableState. It passes that state to BottomNavBar, whose items write it on click, and
 * to PageContent, which reads it to choose the page to show. The tabIds from TabProvider's list
 * are the same values later passed to TabContentSlot as the page. A separate remembered flag, set
 * by the back handler, controls the sheet that offers a search panel and an activity-finishing
 * button.
 */
package app.home

import ads.AdManager
import ads.isEnabledAfterHours
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.bilibili.BilibiliSearchPanel
import app.layout.ImageFromData
import app.layout.LabeledButton
import app.navigation.NavHelper
import app.rating.BottomSheetSurface
import app.rating.FiveStarPrompt
import app.rating.ImageCircle
import app.rating.PreferenceBadge
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.getContentAlpha
import app.theme.getLargeHeight
import app.theme.getMediumSize
import app.theme.typography
import ads2.findActivity

@Composable
fun RowScope.BottomNavItem(
    homeScreenState: MutableState<Int>,
    navInfo: TabItem
) {
    // The remembered value is overwritten on every recomposition from the current selection, so it
    // always matches isSelected and never keeps a stale alpha.
    val contentAlpha = remember { mutableStateOf(1f) }
    val isSelected = homeScreenState.value == navInfo.tabId
    contentAlpha.value = getContentAlpha(isSelected)
    // Clicking writes this tab's id into the shared state, which recomposes both the bar and
    // PageContent, then logs the tab label.
    BottomNavigationItem(
        selected = isSelected,
        onClick = {
            homeScreenState.value = navInfo.tabId
            Analytics.logEvent("page", navInfo.label)
        },
        icon =  {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(Modifier.wrapContentSize()) {
                    ImageFromData(navInfo.icon, Modifier.size(getMediumSize(ThemeTokens.sizes)).alpha(contentAlpha.value), tint = ThemeTokens.colors.secondary)
                    // dot shown while the tab has a badge text
                    if (navInfo.badge.value.isNotBlank()) {
                        Box(Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .align(Alignment.TopEnd)
                            .background(ThemeTokens.colors.secondary))
                    }
                }
                // Tabs with a blank label show only the icon.
                if (navInfo.label.isNotBlank()) Text(navInfo.label, style = ThemeTokens.typography.overline, color = ThemeTokens.colors.secondary, modifier = Modifier.alpha(contentAlpha.value).wrapContentSize())
            }
        },
        modifier = Modifier.background(MaterialTheme.colors.background)
    )
}

@Composable
internal fun BottomNavBar(
    modifier: Modifier = Modifier,
    screenState: MutableState<Int>,
    mainScreenViewModel: TabProvider
) {
    BottomNavigation(
        modifier = modifier
    ) {
        // Sorting by tabId fixes the bar order regardless of the order getTabList returns, so a
        // tab with a lower id always appears further left.
        mainScreenViewModel.getTabList().sortedBy { it.tabId }.forEach {
            BottomNavItem(screenState, it)
        }
    }
}

@Composable
internal fun PageContent(
    page: Int,
    modifier: Modifier,
    mainScreenViewModel: TabProvider
) {
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Crossfade is keyed on the page id, so changing the selected tab fades the old page's
        // content out and the new one in.
        Crossfade(page) { targetPage ->
            Surface(color = MaterialTheme.colors.background) {
                TabContentSlot(mainScreenViewModel, targetPage)
            }
        }
    }
}

@ExperimentalMaterialApi
@Composable
internal fun MainScreen(
    viewModel: TabProvider,
    exitSearchKeywords: ArrayList<String> = arrayListOf()
) {
    // rememberSaveable keeps the selection across configuration changes; the starting value is the
    // provider's tabCount.
    val screenState = rememberSaveable { mutableStateOf(viewModel.tabCount) }
    Column {
        Box(Modifier.weight(1f)) {
            PageContent(screenState.value, Modifier, viewModel)
            // The bottom padding is 1.1 times the theme's large height, so a large height of 56.dp
            // lifts the badges 61.6.dp.
            Column(Modifier.align(Alignment.BottomEnd).padding(end = 6.dp, bottom = getLargeHeight(ThemeTokens.heights)*1.1f), horizontalAlignment = Alignment.CenterHorizontally) {
                if (isEnabledAfterHours(48))
                    FiveStarPrompt(
                        48,
                        true,
                        null
                    )
                Spacer(Modifier.size(12.dp))
                // The spacer sits inside the condition, so hiding the chat badge leaves no extra
                // gap above the album badge.
                if(AdManager.isAdEnabled) {
                    PreferenceBadge(key = "BoxHintWrap1", value = "new", onClick = { NavHelper.navigateTo("wiki_chat") }, content = TabComposables.chatIcon)
                    Spacer(Modifier.size(12.dp))
                }
                PreferenceBadge(key = "BoxHintWrap2", value = "", onClick = { NavHelper.navigateTo("camera_album") }, content = TabComposables.albumIcon)
            }
        }
        BottomNavBar(modifier = Modifier, mainScreenViewModel = viewModel, screenState = screenState)
    }

    val showExitConfirm = remember { mutableStateOf(false) }
    val myContext = LocalContext.current
    val myActivity = myContext.findActivity()
    // Registering this handler replaces the default back action with opening the confirmation
    // sheet.
    BackHandler {
        showExitConfirm.value = true
    }

    BottomSheetSurface(showExitConfirm) {
        // A keyword is drawn again whenever this content recomposes; an empty list gives an empty
        // string.
        val keyword = exitSearchKeywords.randomOrNull() ?: ""
        Column {
            BilibiliSearchPanel(Modifier.weight(1f), showExitConfirm, keyword, onClose = { showExitConfirm.value = false })
            // myActivity may be null, and the safe call then makes the button do nothing.
            LabeledButton("退出软件", onClick =  {
                myActivity?.finish()
            })
        }
    }
}
