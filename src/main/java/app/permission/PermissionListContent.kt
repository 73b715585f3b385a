/*
 * Draws a rounded card of permission names as tappable chips, two per row, under a heading that
 * includes the app name and changes with the granted flag. The name list is read from a shared
 * AtomicReference each time the card is composed, while the launcher and requestedPermissions are
 * fixed at construction. Every chip fires the same request, so the reference must be filled before
 * composition.
 */
package app.permission

import ads.AppInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import app.layout.EvenlySpacedRow
import app.layout.SizedSpacer
import java.util.concurrent.atomic.AtomicReference
import toolbar.CollapsingToolBarScope

internal class PermissionListContent(
    private val granted: Boolean,
    private val permissionsRef: AtomicReference<ArrayList<String>?>,
    private val permissionsLauncher: ActivityResultLauncher<Array<String>>,
    private val requestedPermissions: Array<String>
) {

    @Composable
    operator fun invoke(scope: CollapsingToolBarScope) {
        // Modifier order matters here: clip comes before background so the 60% onBackground fill
        // is rounded, and padding comes after background so the 6dp gap sits inside the coloured
        // area.
        val modifier = Modifier.clip(ThemeTokens.shapes.large)
            .background(
                ThemeTokens.colors.onBackground.copy(0.6f),
            )
            .padding(6.dp)
            .fillMaxWidth()
        Column(
            modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            SizedSpacer(12)

            // The heading joins the literal text, the app name and a newline with one of two words
            // picked by granted, followed by more literal text.
            Text(
                "\u7ee7\u7eed\u4f7f\u7528" + AppInfo.appName() + '\n' +
                    when {
                        granted -> "\u63a8\u8350"
                        else -> "\u9700\u8981"
                    } + "\u7533\u8bf7\u4ee5\u4e0b\u6743\u9650",
                modifier = Modifier
                    .fillMaxWidth()
                , color = ThemeTokens.colors.background,
                textAlign = TextAlign.Center,
                style = ThemeTokens.typography.subtitle1,
            )

            SizedSpacer(12)

            // This throws if the reference was never set.
            val permissions: Iterable<String> = permissionsRef.get()!!
            // Permissions are laid out two per row; an empty trailing chunk is skipped
            val chunks = permissions.count() / 2 + 1
            for (i in 0 until chunks) {
                val list = mutableListOf<String>()

                val start = i * 2
                val end = start + 2

                for (j in start until end) {
                    // This bounds check keeps an odd-sized last chunk from reading past the end of
                    // the list.
                    if (j < permissions.count()) {
                        list.add(permissions.elementAt(j))
                    }
                }
                // An empty list is possible only for the final chunk, when the count is even or
                // zero.
                if (list.isNotEmpty()) {
                    EvenlySpacedRow(2)
                    {
                        // The row passes each slot index; getOrNull leaves the second slot blank
                        // when the last row holds a single name.
                        val s = list.getOrNull(it)
                        s?.let {
                            Box(
                                Modifier
                                    .alpha(.8f)
                                    .clickable {
                                        // Tapping any chip requests the whole requestedPermissions
                                        // array, not just the name it shows.
                                        permissionsLauncher.launch(requestedPermissions)
                                    }
                                    .background(
                                        ThemeTokens.colors.background,
                                        ThemeTokens.shapes.large,
                                    )
                                    .fillMaxWidth(1f),
                                contentAlignment = Alignment.Center
                            ) {
                                // Only the "android.permission." prefix is removed, so
                                // "android.permission.CAMERA" shows as "CAMERA" and other names
                                // appear unchanged, clipped to one line.
                                Text(
                                    text = it.replace("android.permission.", ""),
                                    Modifier
                                        .padding(
                                            start = 2.dp,
                                            end = 2.dp,
                                            top = 6.dp,
                                            bottom = 6.dp
                                        )
                                        .alpha(0.9f),

                                    color = ThemeTokens.colors.onBackground,
                                    maxLines = 1,
                                    style = ThemeTokens.typography.caption
                                )
                            }

                        }
                    }
                }
            }

            // This bottom gap matches the 12 spacing above the heading.
            SizedSpacer(12)
        }
    }
}
