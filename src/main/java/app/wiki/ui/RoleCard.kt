/*
 * Draws one role as a small clickable card with the role's name and a favourite icon. Tapping the
 * card copies part of the name to the clipboard. Tapping the icon flips the role's fav flag and
 * saves it through WikiHelper. Icon size and padding scale with the width argument.
 */
package app.wiki.ui

import ads.copyToClipboard
import ads2.LoggerFactory
import ads2.LogSink
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.feedback.ui.getWikiLogger
import app.layout.ImageFromData
import app.theme.ThemeTokens
import app.theme.getContentAlpha
import app.theme.getContentColor
import app.theme.getLargeSize
import app.wiki.RoleInfo
import app.wiki.fav
import app.wiki.WikiHelper

private val infoLogger by LoggerFactory.lazyInfo()
private val traceLogger by LoggerFactory.lazyTrace()
private val warnLogger by LoggerFactory.lazyWarn()

/**
 * Computed on first read and kept. CardSpacingProvider reads it, so it has to be available outside
 * this file.
 */
val gridColumnWidthDp: Dp by lazy(::GridColumnWidthProvider)

/**
 * On first access this runs CardSpacingProvider, which in turn forces gridColumnWidthDp.
 */
private val cardSpacingDp: Dp by lazy(::CardSpacingProvider)

@Composable
fun RoleCard(
    roleInfo: RoleInfo,
    width: Float = getLargeSize(ThemeTokens.sizes).value
) {
    // Logs once each time this composable runs.
    getWikiLogger().logDebug(::roleCardRedrawMessage)
    val context = LocalContext.current
    val shape = MaterialTheme.shapes.small
    val elevation = 1.dp
    // The name needs at least one newline; split("\n")[1] fails on a single-line name.
    Card(modifier = Modifier.padding(2.dp).clickable {
        // copies the second line of the name
        copyToClipboard(
            context, roleInfo.name.split("\n")[1]
        )
    },
        shape,
        elevation = elevation
    ) {
        // Example: width 60 gives an icon padding of 10 and an icon size of 60 / 3.5 ≈ 17.1 dp.
        val iconPadding = width / 6
        Row(
            modifier = Modifier.padding(6.dp, 3.dp, 6.dp, 3.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                roleInfo.name, modifier = Modifier.align(
                    Alignment.CenterVertically
                ).weight(1F), style = MaterialTheme.typography.body2
            )
            // Padding goes on the start and bottom edges only, which pushes the icon toward the
            // top-right corner of the row.
            ImageFromData(
                "file:///android_asset/res/ic_fav.png",
                modifier = Modifier.padding(iconPadding.dp, 0.dp, 0.dp, iconPadding.dp).size(
                    (width / 3.5F).dp
                ).clickable {
                        // The flag is flipped before saving, so saveFavStatus stores the new
                        // value. Alpha and tint below read the same flag.
                        roleInfo.fav.value = !roleInfo.fav.value
                        WikiHelper.saveFavStatus(roleInfo)
                    }.alpha(getContentAlpha(roleInfo.fav.value)),
                tint = getContentColor(
                    roleInfo.fav.value
                )
            )
        }
    }
}
