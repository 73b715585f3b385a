/*
 * Draws a header for one RoleInfo inside a lazy list: a tinted 66dp band, the role's name, a row
 * of small tag chips, and the role's icon pinned to the top-right corner. Because it is a
 * composable function of LazyItemScope, an instance can be passed directly as an item's content.
 * Each composition rebuilds the tag row from the role's filter entries, plus an optional weight
 * tag read from its JSON.
 */
package app.wiki.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.dp
import ads2.JsonUtils
import app.layout.ImageFromData
import app.layout.SizedSpacer
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import app.wiki.RoleInfo
import app.wiki.json

class BookHeaderItem(
    private val info: RoleInfo
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ){
        Box {
            // The modifier is built step by step and then reused by the inner Box, so that Box
            // keeps the full width, the 66dp height and the gradient before it adds its own
            // overlay colour.
            var modifier: Modifier = Modifier
            modifier = modifier.fillMaxWidth()
            modifier = modifier.height(66.dp)

            // The gradient fades from 60% to 10% opacity of onBackground, and the Infinite end
            // offset stretches it diagonally across the band, from the top-left corner to the
            // bottom-right.
            modifier = modifier.background(
                brush = Brush.linearGradient(
                    listOf(
                        ThemeTokens.colors.onBackground.copy(alpha = 0.6f),
                        ThemeTokens.colors.onBackground.copy(alpha = 0.1f)
                    ),
                    start = Offset.Zero,
                    end = Offset.Infinite,
                    tileMode = TileMode.Clamp
                )
            )

            Box(modifier = modifier.background(ThemeTokens.colors.onBackground.copy(alpha = 0.6f)))
            Column(
                modifier = Modifier.padding(6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    info.name,
                    color = ThemeTokens.colors.background,
                    style = ThemeTokens.typography.subtitle1
                )
                SizedSpacer(size = 6)
                Row (
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A fresh list is used, so adding the weight tag never changes info.filter.
                    val list : ArrayList<String> = arrayListOf()
                    list.addAll(info.filter)
                    val data : String? = JsonUtils.getString(info.json, "weight")
                    // A weight of "-1" hides the tag, and any other value, such as "45", becomes a
                    // chip that reads 体重:45.
                    if (data != "-1") list.add("体重:${data}")

                    list.forEach {
                        Text(
                            text = it,
                            modifier = Modifier.clip(ThemeTokens.shapes.large).alpha(0.6f).background(ThemeTokens.colors.background.copy(alpha = 0.8f)).padding(start = 2.dp, end = 2.dp),
                            color = ThemeTokens.colors.onBackground,
                            style = ThemeTokens.typography.caption
                        )
                        SizedSpacer(size = 6)
                    }

                }
            }
            // This is composed last, so the icon draws over the band and the text, and at 88dp it
            // is taller than the 66dp band and hangs below it.
            ImageFromData(
                info.icon,
                Modifier
                    .padding(end = 6.dp)
                    .align(Alignment.TopEnd)
                    .size(88.dp)
            )
        }
    }
}
