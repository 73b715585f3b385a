/*
 * Adds the list items for one RoleInfo, read from a shared reference, to a lazy list. If the
 * role's JSON has a non-blank "des" string, only one bordered text item is added. Otherwise, five
 * items are added in this order: a clickable header, a top spacer, a themed detail column, and a
 * bottom spacer. RecipeCard and IngredientTree each receive an updater built over the same
 * selectedState.
 */
package app.wiki.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bilibili.StateDialog
import app.handbook.IngredientTree
import app.handbook.RecipeCard
import app.layout.ImageFromData
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import ads2.JsonUtils
import kotlin.jvm.internal.Ref
import spider.HtmlGetter
import app.wiki.RoleInfo
import app.wiki.htmlProfile
import app.wiki.json

/**
 * Holds the role reference rather than a RoleInfo, so the header item and the detail lambdas read
 * whatever element the reference holds when they compose. The index parameter is stored but not
 * read here.
 */
internal class ItemListContent(
    private val roleRef: Ref.ObjectRef<RoleInfo?>,
    private val selectedState: MutableState<RoleInfo?>,
    private val index: Int,
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        // A null element adds no items at all. The later lambdas use element!!, so the reference
        // must still be non-null when those items compose.
        val role = roleRef.element ?: return
        val state = selectedState
        // The description is read from the snapshot taken above, not re-read from the reference.
        val des = JsonUtils.getString(role.json, "des")
        // A non-blank description replaces the detailed layout
        if (!des.isBlank()) scope.item { ImageBorderContent(des).run { renderBorder() } } else {
            // The header gets the reference itself, not the snapshot.
            scope.item { ClickableItemContent(roleRef).Content(this) }
            scope.item(
                content = HomeListItems.detailTopSpacer
            )
            scope.item {
                Column(
                    Modifier.fillMaxWidth().background(
                        ThemeTokens.colors.primary
                            .copy(alpha = 0.6F),
                        ThemeTokens.shapes.large
                    ).padding(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // remember(state) keeps one updater per MutableState, so it is rebuilt only
                    // when a different state object is passed in.
                    RecipeCard(
                        roleRef.element!!.json,
                        remember(state) { SelectionStateUpdater(state) }
                    )
                    // The icon is cropped into a 48dp square, clipped to the large shape, and
                    // outlined with a half-transparent onSurface border.
                    ImageFromData(
                        roleRef.element!!.icon,
                        modifier = Modifier.size(48.dp).clip(ThemeTokens.shapes.large)
                            .border(
                                1.dp,
                                ThemeTokens.colors.onSurface.copy(alpha = 0.5f),
                                ThemeTokens.shapes.large
                            ),
                        scale = ContentScale.Crop
                    )
                    Text(
                        text = roleRef.element!!.name,
                        maxLines = 1,
                        modifier = Modifier.fillMaxWidth(),
                        color = ThemeTokens.colors.onPrimary,
                        textAlign = TextAlign.Center,
                        style = ThemeTokens.typography.subtitle1
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A separate remember call gives IngredientTree its own updater instance
                        // over the same state.
                        IngredientTree(
                            role.json, 0, 0, 0, "",
                            remember(state) { SelectionStateUpdater(state) }
                        )
                    }
                    if (roleRef.element!!.htmlProfile.length > 0) StateDialog(
                        remember {
                            mutableStateOf(
                                HtmlGetter(roleRef.element!!.htmlProfile.replace("http://", "https://")).addStyle().rewriteImages()
                                    .content
                            )
                        }
                    )
                    // Each string under "imgs" becomes a 200dp-tall, full-width image, with its
                    // click handler remembered per image string.
                    for (img in JsonUtils.getStringList(roleRef.element!!.json, "imgs")) {
                        ImageFromData(
                            img,
                            modifier = Modifier.clickable(onClick = remember(img) { PictureWebClick(img) })
                                .fillMaxWidth()
                                .padding(top = 6.dp)
                                .clip(ThemeTokens.shapes.large).border(
                                    1.dp,
                                    ThemeTokens.colors.onSurface.copy(alpha = 0.5f),
                                    ThemeTokens.shapes.large
                                )
                                .height(200.dp),
                            scale = ContentScale.FillWidth
                        )
                    }

                }
            }

            // The bottom spacer is added only on the detailed branch, after the column.
            scope.item(
                content = HomeListItems.detailBottomSpacer
            )

        }
    }
}
