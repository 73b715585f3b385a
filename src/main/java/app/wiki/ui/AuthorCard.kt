/*
 * Renders one entry from a list of JSON objects as a small card, with an image from the "cover"
 * field above the "name" text on a rounded, translucent background. The class is itself a
 * composable function of (BoxScope, Int), so an instance can be passed wherever such a lambda is
 * called with a position, and that position picks the entry.
 */
package app.wiki.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ads2.JsonUtils
import app.layout.ImageFromData
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import org.json.JSONObject

class AuthorCard(
    private val list: ArrayList<JSONObject>
) : @Composable (BoxScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: BoxScope,
        index: Int
    ){
        // An index outside the list yields null, so nothing is composed for that slot and nothing
        // throws; for example, index 5 on a three-entry list leaves an empty cell.
        list.getOrNull(index)?.let {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(ThemeTokens.shapes.large)
                    .background(ThemeTokens.colors.onBackground.copy(alpha = 0.2f)),
                Arrangement.Top,
                Alignment.CenterHorizontally
            ) {
                ImageFromData(
                    data = JsonUtils.getString(it, "cover"),
                    modifier = Modifier.size(32.dp),
                )
                Text(
                    JsonUtils.getString(it, "name"),
                    color = ThemeTokens.colors.onBackground,
                    style = ThemeTokens.typography.caption
                )
            }
        }
    }
}
