/*
 * Builds the item bodies and actions of a lazy list as lambdas. The list passes them to its items
 * or top bar. Each factory only captures its arguments and returns a LazyItemScope or RowScope
 * content lambda, so nothing is drawn until the list composes that item. The item bodies are a
 * patch header, a coloured filter title, a divider and rows of role cards. The actions are a
 * settings toggle and a navigation action.
 */
package app.wiki.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.feedback.ui.WikiListViewModel
import app.feedback.ui.showPatchLabel
import app.layout.EvenlySpacedRow
import app.navigation.NavHelper
import app.navigation2.ToggleFlagClickHandler
import app.theme.ThemeTokens
import app.theme.typography
import app.wiki.FilterInfo
import app.wiki.RoleInfo

// The item bodies and actions of ArkDinoScreen's creature list.

internal fun ListHeaderItem(wikiModel: WikiListViewModel): @Composable LazyItemScope.() -> Unit = {
    showPatchLabel(wikiModel.version)
}

/**
 * The title bar fills the width on the given colour, with white button-style text padded by
 * xsmallSpacing (4 dp by default).
 */
internal fun SubtitleItem(color: Color, filter: FilterInfo): @Composable LazyItemScope.() -> Unit = {
    Text(
        filter.getTitle(),
        Modifier.fillMaxWidth().background(color).padding(ThemeTokens.spacing.xsmallSpacing),
        color = Color.White,
        style = ThemeTokens.typography.button
    )
}

internal fun DividerItem(color: Color): @Composable LazyItemScope.() -> Unit = {
    Divider(color = color)
}

/**
 * An index past the end of roles draws nothing in its slot. So if the row asks for indices 0 to 2
 * and only 2 roles are given, the row shows two cards and a gap.
 */
internal fun SectionItem(size: Int, roles: List<RoleInfo>, color: Color): @Composable LazyItemScope.() -> Unit = {
    EvenlySpacedRow(size) { index ->
        roles.getOrNull(index)?.let { RoleInfoCard(it, color) }
    }
}

/**
 * This is a stateless singleton function object, so the same instance can be handed out as the
 * click action every time.
 */
internal object OpenDinoParkAction : () -> Unit {
    override fun invoke() {
        NavHelper.navigateTo("dino_park")
    }
}

internal val DefaultPaddingModifier: @Composable Modifier.() -> Modifier = {
    padding(horizontal = ThemeTokens.spacing.xsmallSpacing)
}

/**
 * Each tap is handled by ToggleFlagClickHandler with the shared checked state. The icon has no
 * content description.
 */
internal fun SettingsAction(checked: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    IconButton(onClick = ToggleFlagClickHandler(checked)) {
        Icon(Icons.Filled.Settings, null)
    }
}

@Composable
internal fun ListItemContent(perRow: Int, roles: List<RoleInfo>) {
    // This is the same row layout as SectionItem, but every card uses a fixed black colour at 30%
    // alpha.
    EvenlySpacedRow(perRow) { index ->
        roles.getOrNull(index)?.let { RoleInfoCard(it, Color.Black.copy(alpha = 0.3f)) }
    }
}
