/*
 * Renders one list cell for the role held in a shared reference. It draws a translucent rounded
 * column: the upper part is a clickable box with a play icon over the role's card, and the lower
 * row shows the role's name split over several lines. The reference is read on every composition,
 * so the caller must set its element before Content runs. Clicks go to a WikiMediaClick built from
 * the role current at that composition.
 */
package app.wiki.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.wiki.RoleInfo
import app.guess.RoleCard
import app.guess.quarterScreenWidth
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import ads.getMinPixels
import ads.px2dp
import app.layout.ImageFromData
import kotlin.jvm.internal.Ref

/**
 * The holder is read, not copied, so whatever element it contains when Content composes decides
 * the card, the click target and the name.
 */
class ClickableItemContent(private val role: Ref.ObjectRef<RoleInfo?>) {

    @Composable
    fun Content(item: LazyItemScope) {
        // The card height is half of getMinPixels() in pixels, converted to dp; a value of 1080
        // gives 540 px before px2dp scales it.
        val itemHeight = Dp(px2dp(getMinPixels() * 0.5).toFloat())
        Column(
            modifier = Modifier
                .background(ThemeTokens.colors.background.copy(alpha = 0.2f), ThemeTokens.shapes.large)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // role.element must be non-null here because the !! throws otherwise, while the name
            // row below falls back to an empty string.
            Box(
                modifier = Modifier
                    .padding(top = Dp(10f))
                    .clickable(onClick = WikiMediaClick(role.element!!))
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                RoleCard(role.element!!, Modifier.height(itemHeight))
                // The icon is drawn after the card inside a centred Box, so it sits on top of it,
                // sized to a third of quarterScreenWidth().
                ImageFromData(
                    "res/ic_play.png",
                    Modifier.height(Dp((quarterScreenWidth() / 3).toFloat())),
                    scale = ContentScale.Fit
                )
            }
            Spacer(Modifier.width(Dp(6f)))
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val roleInfo = role.element
                // For example, "Seer (Night)" becomes Seer, an empty line, then Night, because
                // both the space and the opening bracket turn into line breaks.
                val name = roleInfo?.name ?: ""
                // Put the name's words and bracketed parts on separate lines, dropping the closing brackets
                Text(
                    name.replace(" ", "\n").replace("(", "\n").replace(")", "").replace("\uff08", "\n").replace("\uff09", ""),
                    Modifier.fillMaxWidth().weight(3.0f),
                    color = ThemeTokens.colors.onBackground,
                    textAlign = TextAlign.Center,
                    style = ThemeTokens.typography.h5
                )
            }
        }
    }
}
