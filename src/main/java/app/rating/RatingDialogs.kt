/*
 * Compose building blocks for overlays and a rating prompt: buttons that save a chosen value to a
 * shared preference store, scrim overlays (cards and a bottom sheet) closed by back or a close
 * circle, a platform dialog host, and a star-rating dialog. Each overlay takes a
 * MutableState<Boolean> owned by the caller as its visibility switch. It returns early while that
 * state is false and sets it to false on back, close or dismiss, so the caller only ever opens it.
 * FiveStarPrompt ties these together: unless bypassed, it shows nothing once a five-star flag is
 * stored or rating is off, and otherwise shows a tappable circle image that opens RateDialog. The
 * preference store and logger are created lazily on first read through the top-level properties.
 */
package app.rating

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ads.AppInfo
import ads.PrefsStore
import ads.isRatingEnabled
import ads.px2dp
import ads.screenSize
import ads2.LogSink
import ads2.BitmapLoader
import ads2.LoggerFactory
import ads3.bannerAd
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.LaunchedEffect
import app.layout.ImageFromData
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import com.fennotix.compose.ui.R
import ratingbar.BarStyle
import ratingbar.RatingBar
import ratingbar.StepSize
import java.util.concurrent.atomic.AtomicReference

/**
 * Not built when the file loads; the first read of prefs creates it, and every later read reuses
 * the same store.
 */
private val prefsLazy: Lazy<PrefsStore> = LoggerFactory.prefsLazy()
private val fiveStarLoggerLazy: Lazy<LogSink> = LoggerFactory.lazyLogger("fiveStar")
val prefs: PrefsStore
    get() = prefsLazy.value

val fiveStarLogger: LogSink
    get() = fiveStarLoggerLazy.value

/**
 * Read from the store on each access rather than cached, and false when the key was never written,
 * so FiveStarPrompt sees a new value the next time it composes.
 */
val isFiveStarred: Boolean
    get() = prefs.getBoolean("is_five_stared", false)

/**
 * Clickable box that on tap runs onClick and then stores value under key, drawing value as a
 * primary-colored caption pill at the bottom centre over content; passing selected = true keeps
 * the pill visible even after the value is stored.
 */
@Composable
fun PreferenceTextButton(
    key: String, value: String, selected: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Read during composition; for example, key "k" holding "x" with value "x" gives true, which
    // hides the pill unless selected is set.
    val isSelected = prefs.getString(key) == value
    // The click lambda is remembered and rebuilt only when onClick, key or value change, so a new
    // handler is never captured with stale arguments.
    Box(
        modifier = modifier.clickable(onClick = remember(onClick, key, value) {
            {
                // onClick runs before the write, so code inside onClick still sees the previously
                // stored value for key.
                onClick()
                prefs.putString(key, value)
            }
        }).wrapContentSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        content()

        // The label stays hidden once the stored value matches, unless forced by selected
        if (value.isNotEmpty() && (!isSelected || selected))
            Text(
                modifier = Modifier
                    .background(ThemeTokens.colors.primary, ThemeTokens.shapes.medium)
                    .padding(start = 6.dp, top = 0.dp, end = 6.dp, bottom = 2.dp)
                    .scale(.9f), text = value, color = ThemeTokens.colors.onError, textAlign = TextAlign.Center, style = ThemeTokens.typography.caption
            )
    }
}

/**
 * Badge with the same click-then-store behavior as PreferenceTextButton, but with a smaller
 * top-end pill and a one-time slide of the whole box while it is requested as selected but not yet
 * stored.
 */
@Composable
fun PreferenceBadge(
    key: String, value: String, selected: Boolean = false,
    isDark: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit, content: @Composable () -> Unit
) {
    val isSelected = prefs.getString(key) == value
    // Starts at 0 and, because the effect is keyed on Unit, animates to 1 only once per entry into
    // composition; reading .value below recomposes on each frame of that animation.
    val offsetAnim = remember { Animatable(0f) }
    LaunchedEffect(Unit) { offsetAnim.animateTo(1f) }
    val offset = offsetAnim.value
    Box(
        modifier = modifier.graphicsLayer {
            if (selected && !isSelected)
                // translationY is in pixels, so the box ends 30 px lower (offset 1 × 30); once the
                // stored value matches, the shift is no longer applied.
                translationY = offset * 30
        }.clickable(onClick = remember(onClick, key, value) {
            {
                onClick()
                prefs.putString(key, value)
            }
        }).wrapContentSize(), contentAlignment = Alignment.TopEnd
    ) {
        content()

        // The pill shows while the value is not stored, or always when isDark is set; in the
        // stored-and-dark case its background switches to onBackground.
        if (value.isNotEmpty() && (!isSelected || isDark))
            Text(
                modifier = Modifier
                    .background(
                        if (isSelected) ThemeTokens.colors.onBackground else ThemeTokens.colors.primary,
                        ThemeTokens.shapes.large
                    )
                    .padding(start = 3.dp, end = 3.dp),
                text = value,
                color = ThemeTokens.colors.onPrimary,
                textAlign = TextAlign.Center,
                style = ThemeTokens.typography.overline
            )
    }
}

/**
 * Full-area overlay with a translucent scrim, rounded framed content, a close circle at the top
 * start and an optional banner beneath.
 */
@Composable
fun AdCard(
    contentState: MutableState<Boolean>,
    modifier: Modifier = Modifier.background(ThemeTokens.colors.onBackground.copy(alpha = .5f)),
    elevation: Dp = 1.dp,
    title: String = "",
    onDismiss: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // Returning here also drops the BackHandler, so back presses are intercepted only while the
    // card is shown.
    if (!contentState.value) return

    Column {
        // weight(1f) makes the card take all height in the Column not used by the banner below it.
        Box(modifier = modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
            // Back only hides the card; onDismiss is called only from the close button.
            BackHandler(onBack = remember(contentState) { { contentState.value = false } })

            Box(
                modifier = Modifier
                    .padding(start = 6.dp, top = 6.dp, end = 6.dp, bottom = 6.dp)
                    .border(
                        elevation, ThemeTokens.colors.background.copy(alpha = .8f),
                        RoundedCornerShape(12.dp)
                    )
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(12.dp))
            ) {
                content()
            }

            // Composed after the content, so it is drawn above it where they overlap.
            CloseAdButton(
                modifier = Modifier
                    .clickable(onClick = remember(contentState, onDismiss) {
                        {
                            contentState.value = false
                            onDismiss()
                        }
                    })
                    .align(Alignment.TopStart)
            )
        }

        // The banner is added only when title has a non-whitespace character.
        if (title.isNotBlank()) bannerAd(title)
    }
}

/**
 * Variant of AdCard with a darker scrim (alpha 0.8), extra bottom padding and the close circle at
 * the bottom centre, for layouts that want the dismiss control below the content.
 */
@Composable
fun AdCardWithBottomAction(
    contentState: MutableState<Boolean>,
    modifier: Modifier = Modifier
        .background(ThemeTokens.colors.onBackground.copy(alpha = .8f))
        .padding(bottom = 12.dp),
    elevation: Dp = 1.dp,
    title: String = "",
    onDismiss: () -> Unit = {},
    content: @Composable () -> Unit
) {
    if (!contentState.value) return

    Column {
        Box(modifier = modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
            BackHandler(onBack = remember(contentState) { { contentState.value = false } })

            Box(
                modifier = Modifier
                    .padding(start = 6.dp, top = 6.dp, end = 6.dp, bottom = 16.dp)
                    .border(
                        elevation,
                        ThemeTokens.colors.background.copy(alpha = .8f),
                        RoundedCornerShape(12.dp)
                    )
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(12.dp))
            ) {
                content()
            }

            CloseAdButton(
                modifier = Modifier
                    .clickable(onClick = remember(contentState, onDismiss) {
                        {
                            contentState.value = false
                            onDismiss()
                        }
                    })
                    .align(Alignment.BottomCenter)
            )
        }

        if (title.isNotBlank()) bannerAd(title)
    }
}

/**
 * Shows content in a platform Dialog while state is true; the default modifier fills the height
 * and takes its width from the first value of screenSize() converted by px2dp.
 */
@Composable
fun DialogHost(
    state: MutableState<Boolean>,
    modifier: Modifier = Modifier.fillMaxHeight().width(px2dp(screenSize().first.toDouble()).dp),
    onDismiss: () -> Unit = {},
    content: @Composable BoxScope.() -> Unit
) {
    if (!state.value) return

    // A dismiss request from the dialog window (such as back or an outside tap) hides it through
    // state first and then calls onDismiss.
    Dialog(onDismissRequest = remember(state, onDismiss) {
        {
            state.value = false; onDismiss()
        }
    }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier, Alignment.Center) {
            content()
        }
    }
}

/**
 * Entry point for asking the user to rate; passing fiveStarred = true bypasses both hide checks
 * below.
 */
@Composable
fun FiveStarPrompt(
    contentSize: Int = 56,
    fiveStarred: Boolean = false,
    color: Color? = ThemeTokens.colors.onBackground.copy(alpha = .8f)
) {
    // For example, with the stored flag true and fiveStarred false nothing is composed, including
    // the dialog.
    if (isFiveStarred && !fiveStarred) return
    if (!isRatingEnabled() && !fiveStarred) return

    val openDialog = remember { mutableStateOf(false) }

    // Composed on every pass but visible only while openDialog is true; it is dismissable, and
    // ratings passed to the callback are ignored here.
    RateDialog(openDialog, true) { _, _ -> }

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .clickable { openDialog.value = true },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Besides opening the dialog, a tap also stores this label under "ic_five_star"; selected
        // = true keeps the label shown afterwards.
        PreferenceTextButton("ic_five_star", "\u8bc4\u4e94\u661f", true, { openDialog.value = true }) {
            ImageCircle(
                "res/ic_five_star.gif",
                contentSize,
                6,
                color = color,
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .size(contentSize.dp)
            )
        }
    }
}

/**
 * Circular, shadowed image holder; for the defaults 36 and 2 the inner image is 36 - 2 - 4 = 30
 * dp, drawn inside a padded area of 36 - 2×2 = 32 dp.
 */
@Composable
fun ImageCircle(
    data: Any, size: Int = 36, padding: Int = 2,
    background: Color = ThemeTokens.colors.background, elevation: Int = 5,
    color: Color? = ThemeTokens.colors.onBackground.copy(alpha = .8f), modifier: Modifier = Modifier
) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .size(size.dp)
            .shadow(elevation.dp, CircleShape)
            .background(background, CircleShape)
            .padding(padding.dp)
    ) {
        ImageFromData(
            data, modifier = Modifier
                .size((size - padding - 4).dp)
                .align(Alignment.Center),
            tint = color,
            scale = ContentScale.Fit
        )
    }
}

/**
 * Close icon drawn with ImageCircle's defaults apart from size and modifier.
 */
@Composable
fun CloseAdButton(size: Int = 36, modifier: Modifier = Modifier) {
    ImageCircle("res/ic_close_ad.png", size, modifier = modifier)
}

/**
 * Sheet-style overlay: a scrim, a surface with rounded top corners inset 12 dp on all sides but
 * the bottom, and a 38 dp close circle at the top end.
 */
@Composable
fun BottomSheetSurface(
    contentState: MutableState<Boolean>, modifier: Modifier = Modifier, onDismiss: () -> Unit = {},
    content: @Composable () -> Unit
) {
    if (!contentState.value) return
    Box(
        modifier = modifier.background(ThemeTokens.colors.onBackground.copy(alpha = .5f)),
        contentAlignment = Alignment.TopEnd
    ) {
        // As in AdCard, back only hides the sheet; onDismiss runs only from the close circle.
        BackHandler(onBack = remember(contentState) { { contentState.value = false } })
        Surface(
            modifier = Modifier
                .padding(start = 12.dp, top = 12.dp, end = 12.dp)
                .fillMaxSize(),
            shape = RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp)
        ) {
            content()
        }

        Box(
            modifier = Modifier
                .padding(2.dp)
                .size(38.dp)
                .clickable(onClick = remember(contentState, onDismiss) {
                    {
                        contentState.value = false
                        onDismiss()
                    }
                })
                .clip(CircleShape)
                .align(Alignment.TopEnd)
                .background(ThemeTokens.colors.background.copy(alpha = .8f)),
            contentAlignment = Alignment.Center
        ) {
            ImageFromData(
                "res/ic_close_ad.png",
                tint = ThemeTokens.colors.onBackground.copy(alpha = .6f),
                scale = ContentScale.Fit
            )
        }
    }
}


/**
 * Rating dialog shown while dialogsState is true; with dismissable false, neither back nor the
 * dialog's own dismiss request can close it, leaving only the controls inside.
 */
@Composable
fun RateDialog(
    dialogsState: MutableState<Boolean>, dismissable: Boolean, onRate: (Int, String) -> Unit
) {
    // Holds the closing lambda so that RatingSubmitContent and DismissRatingAction close the
    // dialog through the same reference as onDismissRequest.
    val dismiss = AtomicReference<(() -> Unit)?>(remember(dialogsState) { { dialogsState.value = false } })

    // The empty handler is enabled only while the dialog is showing and consumes back presses so
    // they don't reach outer handlers.
    if (!dismissable) BackHandler(dialogsState.value) { }

    if (dialogsState.value) {
        // Remembered inside the visible branch, so it is forgotten when the dialog hides and each
        // opening starts again at 5.
        val rating = remember { mutableStateOf(5f) }
        val dialogShape = ThemeTokens.shapes.large

        AlertDialog(
            onDismissRequest = if (dismissable) dismiss.get()!! else { {} },
            buttons = {},
            modifier = Modifier
                .clip(dialogShape)
                .border(1.dp, ThemeTokens.colors.onSurface.copy(alpha = .5f), dialogShape)
                .padding(0.dp),
            title = {},
            text = {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = BitmapLoader.getStringResource(R.string.rating_prompt).replace("APPNAME", BitmapLoader.getStringResource(R.string.a)),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        textAlign = TextAlign.Center,
                        style = ThemeTokens.typography.subtitle2
                    )
                    Spacer(modifier = Modifier.size(ThemeTokens.spacing.mediumSpacing))
                    ImageFromData(
                        "res/ic_five_star.gif",
                        modifier = Modifier.size(48.dp),
                        scale = ContentScale.Crop
                    )
                    // The bar reads its value through readRating; both listeners are remembered
                    // per rating state, so recomposition does not create new instances.
                    RatingBar(
                        value = readRating(rating),
                        style = BarStyle.Default,
                        size = ThemeTokens.sizes.mediumSize,
                        stepSize = StepSize.Default,
                        activeColor = ThemeTokens.colors.primary,
                        inactiveColor = ThemeTokens.colors.primary.copy(alpha = .2f),
                        onValueChange = remember(rating) { RatingChangeListener(rating) },
                        onRatingChanged = remember(rating) { RatingChangeListenerAlt(rating) }
                    )
                    Spacer(modifier = Modifier.size(ThemeTokens.spacing.mediumSpacing))
                    val context = LocalContext.current
                    // The call returns a composable lambda that is invoked at once, giving it the
                    // context, the shared dismiss reference and the current rating state.
                    RatingSubmitContent(context, dismiss, rating)()
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = BitmapLoader.getStringResource(R.string.rating_later),
                            modifier = Modifier
                                .padding(12.dp)
                                .fillMaxWidth()
                                .clickable(onClick = DismissRatingAction(dismiss)),
                            color = ThemeTokens.colors.onSurface.copy(alpha = .5f),
                            textAlign = TextAlign.Right,
                            style = ThemeTokens.typography.button
                        )
                    }
                }
            })
    }
}

/**
 * Reading .value during composition subscribes the caller, such as the RatingBar above, to later
 * changes.
 */
internal fun readRating(state: MutableState<Float>): Float = state.value

/**
 * Writing the snapshot state recomposes every composable that read it through readRating.
 */
internal fun writeRating(state: MutableState<Float>, value: Float) {
    state.value = value
}
