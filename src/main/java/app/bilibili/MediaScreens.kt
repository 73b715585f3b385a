/*
 * Shows a paged list of Media items in a LazyColumn. SpiderScreen gets a view model from a
 * MediaSource and hands it to MediaListScreen, which builds the column and fills it through
 * addMediaItems. addMediaItems starts a refresh when the list is empty, groups items into rows of
 * `columns`, puts a section ad before each group of sectionSize rows, and ends with
 * LoadMoreFooter. NewsItemCard is the default card; a click stores the media in the upload holder
 * and navigates to "news_detail".
 */
package app.bilibili

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.feedback.ui.FeedbackStateHolder
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import app.layout.EvenlySpacedRow
import app.layout.ImageFromData
import ads2.LogSink
import ads2.LoggerFactory
import spider.Media
import spider.MediaSource

/**
 * Reading loading.value during composition makes the footer recompose when the loader's state
 * changes, so the label switches between "Loading More" and "Bottom" on its own.
 */
@Composable
fun LoadMoreFooter(loading: MutableState<Boolean>) {

    Box(
        contentAlignment =  Alignment.Center,
        modifier = Modifier
            .padding(ThemeTokens.spacing.xsmallSpacing)
            .alpha(ThemeTokens.alphas.disabledAlpha)
            .fillMaxSize()
    ) {

        if (loading.value) {
            Text(
                "Loading More",
                color = ThemeTokens.colors.onPrimary.copy(alpha = 0.6f)
            )

        } else {
            Text("Bottom", color = ThemeTokens.colors.onPrimary.copy(alpha = 0.6f))
        }
    }
}

/**
 * The default onClick writes the media into FeedbackStateHolder's upload holder before navigating,
 * so the "news_detail" destination can read it from there.
 */
@Composable
fun NewsItemCard(media: Media, onClick: (Media) -> Unit = {
    FeedbackStateHolder.getUploadHolder().setValue(media).navigateTo("news_detail")
}) {

    Box(
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp).shadow(3.dp, ThemeTokens.shapes.large)
            .background(ThemeTokens.colors.background.copy(alpha = 0.8f))
            .clickable {
                onClick(media)
            }
        , contentAlignment = Alignment.TopStart
    ) {

        Row(
            modifier = Modifier.height(96.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The tag row and the date are drawn over the 128x96 image inside this Box; the date's
            // align(BottomEnd) puts it in the image's lower-right corner.
            Box ( ) {
                ImageFromData(
                    media.icon,
                    Modifier.width(128.dp).height(96.dp),
                    scale = ContentScale.Crop
                )

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // Tags are laid out left to right over the image's top edge, and nothing
                    // limits how many there are.
                    media.tags.forEach {
                        Text(
                            it,
                            Modifier.background(
                                ThemeTokens.colors.secondary,
                                RoundedCornerShape(bottomEnd = 5.dp)
                            )
                                .padding(start = 2.dp, end = 2.dp),
                            color = ThemeTokens.colors.onSecondary,
                            style = ThemeTokens.typography.caption
                        )

                    }

                }

                Text(
                    media.date,
                    Modifier.alpha(ThemeTokens.alphas.disabledAlpha)
                        .background(
                            ThemeTokens.colors.background,
                            RoundedCornerShape(topStart = 5.dp)
                        ).padding(start = 2.dp, end = 2.dp).
                        align(Alignment.BottomEnd),
                    color = ThemeTokens.colors.onBackground,
                    style = ThemeTokens.typography.caption
                )
            }
            Spacer(Modifier.size(ThemeTokens.spacing.smallSpacing))
            Column(
                modifier = Modifier.fillMaxHeight().fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    media.title,
                    Modifier.padding(top = 8.dp),
                    color = ThemeTokens.colors.onBackground,
                    style = ThemeTokens.typography.subtitle2
                )

                // The weighted spacers split the free height of the 96dp row evenly, so the title,
                // description and optional bottom text are spread down the card.
                Spacer(Modifier.weight(1f))

                Text(
                    media.des,
                    Modifier.alpha(ThemeTokens.alphas.disabledAlpha),
                    color = ThemeTokens.colors.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    style = ThemeTokens.typography.caption
                )
                Spacer(Modifier.weight(1f))

                // When bottomDes is empty, both its text and its spacer are skipped, so the free
                // height is split among the two remaining spacers only.
                if (media.bottomDes.length > 0) {
                    Text(
                        media.bottomDes,
                        Modifier.alpha(ThemeTokens.alphas.disabledAlpha),
                        color = ThemeTokens.colors.onBackground,
                        overflow = TextOverflow.Ellipsis,
                        style = ThemeTokens.typography.caption
                    )
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

fun LazyListScope.addMediaItems(
    viewModel: MediaListViewModel,
    mediaItemContent: @Composable (Media) -> Unit = { item -> MediaComposables.mediaCardAltLambda(item)},
    columns: Int = 1,
    sectionSize: Int = 12
) {
    item {
        // This flag is remembered inside this item, so while the item stays composed the refresh
        // below runs once even if the list is still empty on later recompositions.
        val loadRequested = remember { mutableStateOf(false) }
        if (viewModel.items.isEmpty() && !loadRequested.value) {
            logger.logDebug(RefreshLogMessage(viewModel))

            viewModel.refresh()
            loadRequested.value = true
        }
    }

    // The placeholder is shown only while the first loader reports loading.
    if (viewModel.firstLoader.loadingState.value) {
        item { MediaComposables.loadingPlaceholder(this) }
    }

    // Number of rows holding `columns` items each
    val rowCount = viewModel.items.lastIndex / columns + 1

    for (i in 0 until rowCount) {

        val rowItemDatas = ArrayList<Media>()

        // The last row can be short: with 5 items and columns = 2, row 2 covers j = 4..5 and only
        // index 4 exists.
        for (j in i*columns until (i*columns + columns)) {
            if (j <= viewModel.items.lastIndex) {
                rowItemDatas.add(viewModel.items[j])
            }
        }

        if (rowItemDatas.isNotEmpty()) {
            // indexOf returns the first position of an equal element; for distinct items this is i
            // * columns.
            val itemIndex = viewModel.items.indexOf(rowItemDatas.first())
            logger.logDebug { "itemIndex = " + itemIndex % (sectionSize * columns) }
            // An ad comes before each row whose first index is a multiple of sectionSize *
            // columns. With columns = 2 and sectionSize = 12 that is indices 0, 24 and 48, which
            // are rows 0, 12 and 24.
            if (
                itemIndex % (sectionSize * columns) == 0 &&
                sectionSize > 0 &&
                rowItemDatas.isNotEmpty()
            ) {
                item {
                    MediaComposables.sectionAd(this)
                }
            }

            item {
                EvenlySpacedRow(
                    columns,
                    if (columns == 1) 0 else 6
                ) {
                    rowItemDatas.forEach {
                        // The key is the item's url joined with its title, so each card keeps its
                        // own composition state when items change position.
                        key(it.url + it.title) {
                            mediaItemContent(it)
                        }
                    }

                    // Called with the index of the row's last item: a row starting at index 4 with
                    // two items passes 5.
                    MediaListItemRow(viewModel.items, {}, viewModel)(this, itemIndex + rowItemDatas.lastIndex)
                }
            }
        }
    }

    item {
        LoadMoreFooter(viewModel.loadMoreLoader.loadingState)

    }
}

@Composable
fun SpiderScreen(
    modifier : Modifier = Modifier,
    spider: MediaSource,
    mediaItemContent: @Composable (Media) -> Unit = { NewsItemCard(it) },
    columns: Int = 1,
    sectionSize: Int = 12
) {
    // A view model is requested from the source on every composition and passed on unchanged with
    // the other arguments.
    val viewModel = spider.mediaListViewModel()
    MediaListScreen(modifier, viewModel, mediaItemContent, columns, sectionSize)
}

@Composable
fun MediaListScreen(
    modifier: Modifier = Modifier,
    viewModel: MediaListViewModel,
    mediaItemContent: @Composable (Media) -> Unit = { NewsItemCard(it) },
    columns: Int = 1,
    sectionSize: Int = 12
) {
    val state = rememberLazyListState()

    // The logger is created lazily and forced at once, and the log line records the current item
    // count.
    unwrapLazy(LoggerFactory.createLogger("WikiList")).also {
        it.logDebug { "MediaListScreen redraw isLoading=" + viewModel.items.size}
    }
    // This refresh runs on every composition while the list is empty, separately from the
    // remembered guard in addMediaItems.
    if (viewModel.items.isEmpty()) {
        viewModel.refresh()
    }

    Box(modifier, contentAlignment = Alignment.TopStart) {
        LazyColumn(state = state) {
            addMediaItems(
                viewModel,
                mediaItemContent,
                columns,
                sectionSize
            )
        }
    }

}

/**
 * Reading value forces the Lazy to create the logger on first access.
 */
private fun unwrapLazy(lazyLogger: Lazy<LogSink>): LogSink = lazyLogger.value
