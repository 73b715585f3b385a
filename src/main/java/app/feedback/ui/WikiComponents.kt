/*
 * Compose pieces for the wiki screens: filter tag chips, small icons, role cards, news and
 * handbook entries and section headers, plus a helper that reads an asset as text and access to
 * the file's logger. Each composable takes a FilterInfo, RoleInfo or JSONObject, draws its image
 * through ImageFromData and its text through Text, and styles both from ThemeTokens. Clicks go
 * different ways: a chip runs an action on the view model, a role card stores the role in
 * FeedbackStateHolder before navigating, and news and handbook cards hand the click to the
 * caller's callback. The only state the file holds is its logger.
 */
package app.feedback.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ads.AssetLoader
import ads2.JsonUtils
import org.json.JSONObject
import ads.TextTransformer
import ads2.LogSink
import ads2.LoggerFactory
import ads2.runIfTrue
import app.layout.ImageFromData
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import app.wiki.FilterInfo
import app.wiki.isSelected
import app.wiki.RoleInfo
import app.wiki.props

private val logger by LoggerFactory.create("WikiComponets")

/**
 * Hands out the file-private logger, so other code can write to the same log sink.
 */
fun getWikiLogger(): LogSink = logger

@Composable
fun WikiTagChip(item: FilterInfo, wikiModel: WikiListViewModel) {
    // Background and text colour are picked by different checks: background by a positive select
    // time, text by isSelected().
    val bgColor =
        if (item.getSelectTime() > 0L)
            ThemeTokens.colors.secondary else ThemeTokens.colors.surface
    val fgColor =
        if (item.isSelected())
            ThemeTokens.colors.onSecondary else ThemeTokens.colors.onSurface
    val textStyle = ThemeTokens.typography.caption
    Row(
        Modifier
            .padding(2.dp)
            .background(bgColor, ThemeTokens.shapes.small)
            .clickable {
                (item.getTitle().length > 0).runIfTrue(InvokeAndRefreshAction(item, wikiModel))
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(item.getTitle(), color = fgColor, modifier = Modifier.align(Alignment.CenterVertically)
            .padding(top = 8.dp, bottom = 8.dp), style=textStyle)
    }
}


@Composable
fun WikiIcon(icon: String, size: Dp = 12.dp) {
    // The size modifier fixes the box, 12 dp square by default.
    val modifier = Modifier.size(size).fillMaxWidth()
    // ContentScale.Inside shrinks a larger image to fit and never enlarges a smaller one.
    ImageFromData(
        icon,
        modifier,
        scale = ContentScale.Inside
    )
}

fun parseJsonFile(jsonFileName: String, transformer: TextTransformer? = null): String {
    // Each call makes a new loader, and the path must be set before readAsset. The transformer, or
    // null, is passed through unchanged, and the text read is returned as is.
    val loader = AssetLoader()
    loader.setPath(jsonFileName)
    return loader.readAsset(transformer)
}

@Composable
fun RoleCard(
    roleInfo: RoleInfo,
    size: Dp = ThemeTokens.sizes.largeSize, modifier:Modifier =
        Modifier.fillMaxWidth().clickable {
            // The role is stored before navigating so that the "wiki_detail" screen can find it.
            FeedbackStateHolder
                .setFeedback(roleInfo)
                .navigateTo("wiki_detail")
        },
) {
    // This runs on every recomposition of the card, so it logs each redraw.
    logger.logDebug { "RoleInGrid redraw ${roleInfo.name}" }

    Card(modifier = modifier, shape = ThemeTokens.shapes.small) {
        // Height is held between 32 and 120 dp whatever the content needs.
        Column(modifier = Modifier
            .heightIn(min = 32.dp, max = 120.dp)
            .padding(top = 8.dp, bottom = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // With a blank icon no image slot is drawn, and the stats row moves up to the top.
            if (!roleInfo.icon.isBlank()) {
                ImageFromData(roleInfo.icon,
                    Modifier.size(size)
                        .clip(ThemeTokens.shapes.large)
                        .border(1.dp, ThemeTokens.colors.onSurface.copy(alpha = 0.5f), ThemeTokens.shapes.large),
                    scale = ContentScale.Crop)
            }

            Row(
                modifier=Modifier.fillMaxWidth().padding(2.dp)
                    .background(ThemeTokens.colors.background, ThemeTokens.shapes.small),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top) {
                // One column per prop, each with a 12 dp icon over its value, spread evenly across
                // the row.
                roleInfo.props.forEach { prop ->
                    Column(
                        verticalArrangement=Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally)
                    {
                        WikiIcon(prop.getIcon())
                        Text(prop.getValue(), color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.caption)
                    }
                }
            }

            // The name is cut to one line, so long names do not push the card past its height
            // limit.
            Text(
                text = roleInfo.name,
                style = ThemeTokens.typography.caption, textAlign = TextAlign.Center,
                maxLines = 1,
                modifier = Modifier.fillMaxWidth())
        }
    }
}

/** A news entry: its picture ("img") with its title under it. */
@Composable
fun NewsImageCard(json: JSONObject, modifier: Modifier, onClick: () -> Unit) {
    Column(modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        // An aspect ratio of 1.5 makes the height two thirds of the width, so a 300 dp wide card
        // gets a 200 dp picture, and Crop fills it.
        ImageFromData(JsonUtils.getString(json, "img"), Modifier.fillMaxWidth().aspectRatio(1.5f).clip(ThemeTokens.shapes.small), scale = ContentScale.Crop)
        Text(JsonUtils.getString(json, "title"), style = ThemeTokens.typography.caption, maxLines = 1)
    }
}

/** A handbook entry (icon and name), or nothing where [json] is no entry. */
@Composable
fun ItemCard(json: Any?, modifier: Modifier, onClick: (JSONObject) -> Unit) {
    // After this check the smart cast lets onClick receive the same object typed as JSONObject.
    if (json !is JSONObject) return
    Column(modifier.clickable { onClick(json) }, horizontalAlignment = Alignment.CenterHorizontally) {
        ImageFromData(JsonUtils.getString(json, "cover"), Modifier.size(ThemeTokens.sizes.largeSize).clip(ThemeTokens.shapes.large))
        Text(JsonUtils.getString(json, "name"), style = ThemeTokens.typography.caption, maxLines = 1)
    }
}

@Composable
fun SectionHeader(title: String) {
    Box(modifier = Modifier.fillMaxWidth()
        .padding(top = ThemeTokens.spacing.xsmallSpacing, bottom = 1.dp)
        .background(ThemeTokens.colors.primary.copy(alpha = 0.3f), shape = RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp))
    ) {
        Row(
            modifier = Modifier
                .alpha(ThemeTokens.alphas.disabledAlpha)
                .padding(top = ThemeTokens.spacing.tinySpacing),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Spacer(Modifier.size(ThemeTokens.spacing.xsmallSpacing))
            Box(
                modifier = Modifier // Small decorative dot
                    .size(6.dp)
                    .clip(CircleShape)
                    .align(Alignment.CenterVertically)
                    .background(ThemeTokens.colors.onPrimary)
            )
            Spacer(Modifier.size(ThemeTokens.spacing.smallSpacing))

            Text(title, color=ThemeTokens.colors.onPrimary, style=ThemeTokens.typography.button)
        }
    }
}
