/*
 * Compose ad UI: it loads ads with timed retries, draws banner, native and self-promoted ad views,
 * builds collapsing toolbars with an ad head, shows a reward button and handles ad clicks. native,
 * nativeSelf and rewardButton pick a BaseAd, start its load and pass it to adLoader. adLoader
 * draws the content once the ad reports loaded, or hands off to adLoaderRetry, which polls until
 * it flips the shared loaded flag or runs out of attempts. Ad content is wrapped in AdWrap, which
 * checks the global enable switch. Clickable views only set a MutableState flag, and onAdClick,
 * composed alongside them, acts on the next recomposition and clears the flag after one-shot
 * actions.
 */
package com.lanmetec.ui.componets.ad

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.fennotix.compose.ui.R
import j5.AdLogger
import j5.AdManager
import j5.BaseAd
import j5.BaseAdInViewGroup
import j5.ContextUtils
import j5.IntentHelper
import j5.PlayerFactory
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay
import n5.AdButton
import n5.AdImage
import n5.AdTextButton
import n5.AdTitleText
import o5.AdInfo
import o5.AdRepository
import o5.AdWebPage
import o5.OverlayProvider
import o5.isValid
import p5.LoadingAnimation
import t7.CollapsingToolbarScaffold
import t7.CollapsingToolbarScaffoldScope
import t7.CollapsingToolbarScaffoldState
import t7.CollapsingToolbarScope
import t7.ScrollStrategy
import t7.rememberCollapsingToolbarScaffoldState
import w4.AdConfigure
import w4.AdSettings
import w4.DeviceChecker
import w4.ScreenUtils
import w4.Vendor
import app.theme.AppTheme
import app.theme.ThemeTokens
import app.theme.bannerHeight
import app.theme.colorScheme
import app.theme.shapes
import app.theme.typography

/**
 * Shared ad manager from PlayerFactory; the defaults of banner and rewardButton read it.
 */
val adManager: AdManager by PlayerFactory.adManager()
val logger: AdLogger by PlayerFactory.logger("ad_compose")
private val dispatcher by PlayerFactory.dispatcher()

/**
 * A global, mutable overlay slot; any caller may replace the OverlayProvider default.
 */
var contentOverlay: @Composable BoxScope.() -> Unit = OverlayProvider.defaultContentOverlay()

/**
 * Computed from the screen on first access, then fixed for the life of the process.
 */
private val nativeMaxHeight: Float by lazy {
    ScreenUtils.heightByRatio(0.5f).toFloat()
}

/**
 * Fallback height used by native and nativeSelf whenever their nativeHeight argument is null.
 */
val defaultNativeHeight: Float by lazy {
    ScreenUtils.heightByRatio(0.3f).toFloat()
}


/**
 * Chooses between drawing the ad and polling for it. The loaded flag is remembered, so it keeps
 * the isLoaded() value from the first composition and changes afterwards only when adLoaderRetry
 * sets it. Note the default of 6 attempts here, which overrides the default of 20 on
 * adLoaderRetry.
 */
@Composable
fun adLoader(
    place: String,
    baseAD: BaseAd,
    maxRetryCount: Int = 6,
    content: @Composable (BaseAd?) -> Unit,
) {
    logger.log { "adLoader load redraw $place ${baseAD.isLoaded()}" }

    val loaded = remember { mutableStateOf(baseAD.isLoaded()) }

    if (loaded.value) {
        content(baseAD)
        // Keyed on Unit, so the effect starts once when the loaded branch enters composition, and
        // its disposable runs when that branch leaves.
        DisposableEffect(Unit) {
            AdLoaderDisposable(baseAD)
        }
    } else {
        // The loaded state is handed down so that the retry loop can flip it, which recomposes
        // this function into the loaded branch.
        adLoaderRetry(place, baseAD, maxRetryCount, loaded, content)
    }
}

/**
 * Each value of the remaining counter keys one LaunchedEffect. The effect loads, waits, then
 * either sets loaded or decrements the counter, and the new key relaunches it. Example with 6
 * attempts and place "home": loads run as "home6", "home5" … "home1". After the sixth failure the
 * counter is 0, and content gets null.
 */
@Composable
fun adLoaderRetry(
    place: String,
    baseAD: BaseAd,
    maxRetryCount: Int = 20,
    loaded: MutableState<Boolean>,
    content: @Composable (BaseAd?) -> Unit,
) {
    if (loaded.value) {
        logger.log { "adLoaderRetry already loaded" }
        return
    }

    // The remembered counter survives recomposition. The AtomicReference is rebuilt on every
    // composition and only holds that state.
    val remaining = AtomicReference<MutableState<Int>?>(remember { mutableStateOf(maxRetryCount) })
    // When attempts are exhausted, the caller gets null so it can draw a fallback. One more load
    // is issued under the plain place name, and no effect is launched, so polling stops here.
    if (remaining.get()!!.value == 0) {
        content(null)
        baseAD.load(place) {}
        logger.log { "SelfAd redraw place:" }
        return
    }

    // During retries the content still receives the ad, so it can show progress through
    // isLoading(), as rewardButton does.
    content(baseAD)
    logger.log {
        "adLoader Retry $place ${remaining.get()!!.value} baseAD.isLoaded()=${baseAD.isLoaded()} " +
                "isLoading=${baseAD.isLoading()}"
    }

    // The key is the current count, so each decrement cancels this effect and starts a new one.
    LaunchedEffect(remaining.get()!!.value) {
        // A negative starting count skips the == 0 check above; this guard keeps it from loading
        // at all.
        if (remaining.get()!!.value <= 0) {
            return@LaunchedEffect
        }

        // The count is appended to make each attempt's place name distinct, e.g. "home3".
        baseAD.load("${place}${remaining.get()!!.value}") {}
        delay(500)
        logger.log(RetryLogMessage(place, remaining, baseAD))
        if (baseAD.isLoaded()) {
            // Setting this ends the loop: adLoaderRetry returns early, and adLoader switches to
            // its loaded branch.
            loaded.value = true
        } else {
            remaining.get()!!.value -= 1
        }
    }
}

private var adLabelStyle = TextStyle(
    fontSize = 8.sp,
    fontWeight = FontWeight.SemiBold,
    letterSpacing = 0.4.sp,
)

private val adLabelAlpha = 0.8f

/**
 * A small "ad" tag whose only rounded corner is bottom-end, so it sits flush in a top-start
 * corner; AdViewSplash composes it last so it draws on top.
 */
@Composable
fun AdFlag() {
    Text(
        text = "ad",
        modifier = Modifier
            .background(
                AppTheme.colorScheme.primary.copy(alpha = adLabelAlpha),
                RoundedCornerShape(bottomEnd = 6.dp),
            )
            .padding(1.dp, 1.dp, 1.dp, 1.dp),
        color = AppTheme.colorScheme.onPrimary.copy(alpha = adLabelAlpha),
        style = adLabelStyle,
    )
}

/**
 * Vertical ad card: a title strip, a cropped image filling the remaining height, and a description
 * row with an action button. Only the button sets the click flag; onAdClick is composed each time
 * and acts once the flag is true.
 */
@Composable
fun BoxScope.AdViewBannerText(adInfo: AdInfo) {
    Column(
        Modifier
            .background(Color.Black)
            .fillMaxWidth()
            .align(Alignment.TopStart)
            .padding(0.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val adClicked = remember { mutableStateOf(false) }

        onAdClick(adInfo, adClicked)
        AdTitleText(
            adInfo.title(),
            Color.White.copy(alpha = 0.8f),
            height = 32.dp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.2f))
                .padding(12.dp, 2.dp, 12.dp, 2.dp),
        )
        // weight(1F) gives the image whatever height the title and the bottom row leave, so the
        // parent must bound the card's height.
        AdImage(
            adInfo.imageUrl(),
            Modifier
                .background(Color.Black)
                .weight(1F)
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.1f))
                .padding(12.dp, 6.dp, 12.dp, 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                adInfo.description(),
                modifier = Modifier.weight(1f),
                color = Color.White.copy(alpha = 0.9f),
                textAlign = TextAlign.Start,
                style = ThemeTokens.typography.labelSmall,
            )
            Box(
                modifier = Modifier
                    .alpha(0.9f)
                    .wrapContentSize()
                    .clip(RoundedCornerShape(6.dp))
                    .background(
                        AppTheme.colorScheme.primary,
                        RoundedCornerShape(0.dp),
                    )
                    .padding(8.dp, 2.dp, 8.dp, 2.dp)
                    .clickable {
                        adClicked.value = true
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    adInfo.buttonText(),
                    color = AppTheme.colorScheme.onPrimary,
                    textAlign = TextAlign.Center,
                    style = ThemeTokens.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * Makes the whole splash area clickable through its own flag and onAdClick. The inner card's
 * button keeps a separate flag.
 */
@Composable
fun AdViewSplash(adInfo: AdInfo, modifier: Modifier) {
    val isClicked = remember { mutableStateOf(false) }
    onAdClick(adInfo, isClicked)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                isClicked.value = true
            },
    ) {
        AdViewBannerText(adInfo)
        AdFlag()
    }
}

/**
 * Refreshes the ad repository on every composition while ads are enabled, then draws the content;
 * otherwise it only logs.
 */
@Composable
fun AdWrap(adContent: @Composable () -> Unit) {
    if (AdConfigure.adEnable()) {
        AdRepository.refresh()
        adContent()
    } else {
        logger.log { "ad disabled" }
    }
}

/**
 * Hosts a plain FrameLayout. Each view update hands showad and the view to AdSettings.runDelayed
 * with a 20 ms delay instead of calling it at once.
 */
@Composable
fun AndroidAdView(modifier: Modifier, showad: (ViewGroup) -> Unit) {
    Box {
        AndroidView(
            factory = { context ->
                FrameLayout(context)
            },
            modifier = modifier.clickable(enabled = false, onClick = {}),
            update = { adContent ->
                AdSettings.runDelayed("adContent update", 20L, AdContentUpdater(showad, adContent))
                logger.log(AdContentUpdateMessage(adContent))
            },
        )
    }
}

var bannerAlpha = 0.7f


/**
 * Returns when ads are disabled. Otherwise it starts a load of the main native ad on every
 * composition, tagged "<place> in banner", and shows nativeBanner only if that ad already reports
 * loaded.
 */
@Composable
fun banner(
    place: String = "banner_ad",
    adGroupType: BaseAdInViewGroup = adManager.bannerGroup(),
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(
            if (AdConfigure.adEnable()) {
                AppTheme.sizes().bannerHeight
            } else {
                0.dp
            },
        ),
) {
    if (AdConfigure.adEnable().not()) {
        return
    }

    if (AdConfigure.nativeMain().load("$place in banner").isLoaded()) {
        nativeBanner("native_in_banner")
    }
}

/**
 * Both place loggers emit the same format through logSplash, e.g. "splashContent:place_home : load
 * self start".
 */
private fun logPlaceStart(place: String, msg: String) {
    logSplash("place_$place : $msg")
}

private fun logPlaceInfo(place: String, msg: String) {
    logSplash("place_$place : $msg")
}

/**
 * Decides in order: a blank native key shows nothing; the self-ad condition shows nativeSelf at
 * 0.4 of screen height; ads disabled shows nothing; otherwise the main or normal native unit is
 * loaded and passed to adLoader.
 */
@Composable
fun native(
    place: String,
    nativeHeight: Float? = null,
    verticalPadding: Dp = 0.dp,
    isMainAd: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val isVisible by remember { mutableStateOf(true) }

    if (!isVisible) {
        return
    }

    if (AdConfigure.mAd.mAdKeyInfo.native.isBlank()) {
        logPlaceInfo(place, "AdConfigure.mAd.mAdKeyInfo.native=${AdConfigure.mAd.mAdKeyInfo.native}")
        return
    }

    val isHuawei = DeviceChecker.isVendor(Vendor.HUAWEI)
    // Self ads replace network natives only on Huawei devices, and only when AdSettings.check(6)
    // is false.
    val loadSelfAd = !AdSettings.check(6) && isHuawei
    if (loadSelfAd) {
        logPlaceInfo(place, "showSelfAD")
        nativeSelf(
            place,
            ScreenUtils.heightByRatio(0.4f).toFloat(),
            true,
            modifier = modifier,
        )
        return
    }

    // An explicit height is kept as given, e.g. 90f from nativeBanner; a null one becomes
    // defaultNativeHeight.
    val nh = AtomicReference<Float?>(nativeHeight ?: defaultNativeHeight)
    logger.log { "native_place=$place nativeHeight = ${nh.get()}" }

    if (AdConfigure.adEnable().not()) {
        return
    }

    val baseAd = if (isMainAd) AdConfigure.nativeMain() else AdConfigure.nativeNormal()
    // load(place) yields the BaseAd handed to adLoader, so loading has already begun when adLoader
    // reads isLoaded().
    adLoader(place, baseAd.load(place)) { ad ->
        AdWrap(NativeAdContentLambda(modifier, verticalPadding, ad, nh, place))
    }
}

/**
 * Native ad on the main unit at a fixed 90f height.
 */
@Composable
fun nativeBanner(place: String) {
    native(place, 90f, isMainAd = true)
}

/**
 * Same flow as native, but it uses the self ad units and skips the key and vendor checks.
 */
@Composable
fun nativeSelf(
    place: String,
    nativeHeight: Float? = null,
    isMainAd: Boolean = false,
    verticalPadding: Dp = 0.dp,
    modifier: Modifier = Modifier,
) {
    logPlaceStart(place, "self part start $isMainAd")
    if (AdConfigure.adEnable().not()) {
        logPlaceStart(place, "AdConfigure.adEnable() = false")
        return
    }

    val nh = AtomicReference<Float?>(nativeHeight ?: defaultNativeHeight)
    logPlaceStart(place, "load self start")
    val baseAd = if (isMainAd) AdConfigure.selfMain() else AdConfigure.selfNormal()
    adLoader(place, baseAd.load(place)) { ad ->
        AdWrap(SelfAdContentLambda(modifier, verticalPadding, ad, nh, place))
    }
}

/**
 * A null height lets the box wrap its content. With no self ads, defaultView is drawn; otherwise
 * one ad is picked at random.
 */
@Composable
fun SelfAdView(
    height: Dp?,
    defaultView: @Composable () -> Unit,
    selfAdComposable: @Composable (AdInfo) -> Unit,
) {
    val modifier: Modifier = Modifier
        .fillMaxWidth()
        .let { if (height == null) it.wrapContentHeight() else it.height(height) }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier,
    ) {
        if (AdRepository.selfAds().isEmpty()) {
            defaultView()
        } else {
            // Keyed on the list, so a new random pick happens only when selfAds() returns a list
            // that is not equal to the previous one.
            selfAdComposable(remember(AdRepository.selfAds()) { AdRepository.selfAds().random() })
        }
    }
}

@Composable
fun BannerToolBar(
    space: String,
    content: @Composable CollapsingToolbarScaffoldScope.() -> Unit = OverlayProvider.bannerToolBarContent(),
) {
    // The toolbar head is a background-to-primary vertical gradient holding a banner, with space
    // used as the banner's place.
    CollapsingToolBar(
        {
            Box(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                AppTheme.colorScheme.background,
                                AppTheme.colorScheme.primary,
                            ),
                        ),
                    ),
            ) {
                banner(space)
            }
        },
        content = content,
    )
}

@Composable
fun NativeToolBar(
    space: String,
    modifier: Modifier = Modifier,
    content: @Composable CollapsingToolbarScaffoldScope.() -> Unit = OverlayProvider.nativeToolBarContent(),
) {
    CollapsingToolBar(OverlayProvider.nativeToolBarHead(), content = content)
}

/**
 * Thin wrapper over CollapsingToolbarScaffold with a fixed EnterAlways scroll strategy; callers
 * may supply their own state to control collapse.
 */
@Composable
internal fun CollapsingToolBar(
    head: @Composable CollapsingToolbarScope.() -> Unit,
    state: CollapsingToolbarScaffoldState = rememberCollapsingToolbarScaffoldState(),
    content: @Composable CollapsingToolbarScaffoldScope.() -> Unit = OverlayProvider.collapsingToolBarContent(),
) {
    CollapsingToolbarScaffold(
        modifier = Modifier,
        state = state,
        scrollStrategy = ScrollStrategy.EnterAlways,
        toolbar = { head() },
        body = { content() },
    )
}

/**
 * Draws nothing when AdConfigure.toFree() is true. Otherwise it shows a loading animation, the
 * reward button once the ad is loaded, or a retry button while ads are enabled. Retry sets
 * reloading, which removes adLoader from composition for 500 ms; its remembered state is then
 * discarded, and it starts fresh with a full retry count.
 */
@Composable
fun rewardButton(
    place: String,
    text: String = "",
    onClick: () -> Unit,
) {
    if (AdConfigure.toFree()) {
        return
    }

    val reloading = AtomicReference<MutableState<Boolean>?>(remember { mutableStateOf(false) })

    if (reloading.get()!!.value) {
        //相同的key不会被触发
        LaunchedEffect("reload_${System.currentTimeMillis()}") {
            delay(500)
            reloading.get()!!.value = false
        }
        return
    }

    adLoader(place, adManager.rewardAd()) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            // Loading is tested before loaded. A null ad, meaning retries are exhausted, falls
            // through to the enable check.
            when {
                it !== null && it.isLoading() -> {
                    LoadingAnimation(
                        R.raw.ic_ad_loading,
                        Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        0.dp,
                    )
                }
                it !== null && it.isLoaded() -> {
                    AdButton(RewardButtonContent(text, onClick))
                }
                AdConfigure.adEnable() -> {
                    AdTextButton("重试", onClick = SetStateTrueAction(reloading))
                }
                else -> {
                }
            }
        }
    }
}

/**
 * Acts only while the flag is true. The default creates a new true state on each call, so a caller
 * passing no state gets the action on every composition. Handling order: an app package opens that
 * app; an http(s) link opens in a dialog; another valid link goes to an ACTION_VIEW intent;
 * anything else shows a toast.
 */
@Composable
fun onAdClick(adInfo: AdInfo, clickState: MutableState<Boolean> = mutableStateOf(true)) {
    var clicked by clickState

    if (clicked.not()) {
        return
    }

    val context = LocalContext.current.apply {
        ContextUtils.unwrap(this)
    }

    if (adInfo.pkg().isNotBlank()) {
        IntentHelper.openApp(context, adInfo.pkg())
        // Each one-shot action clears the flag; otherwise it would fire again on the next
        // recomposition.
        clicked = false
        return
    }

    // The dialog stays while the flag is true, and dismissing it clears the flag.
    // startsWith("http") also matches https links.
    if (adInfo.link().startsWith("http")) {
        Dialog(
            onDismissRequest = {
                clicked = false
            },
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 12.dp, bottom = 12.dp)
                    .clip(ThemeTokens.shapes.large)
                    .border(
                        1.dp,
                        AppTheme.colorScheme.onSurface,
                        ThemeTokens.shapes.large,
                    ),
            ) {
                AdWebPage(adInfo.link())
            }
        }
    } else if (isValid(adInfo.link())) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(adInfo.link()),
        )
        IntentHelper.startIntent(
            ContextUtils.unwrap(context),
            intent,
        )
        clicked = false
    } else {
        // Neither an app package nor a usable link; the toast names the link, and the flag is
        // cleared.
        Toast.makeText(context, "${adInfo.link()} Not Exist", Toast.LENGTH_SHORT).show()
        clicked = false
    }
}

/**
 * JSON text for an empty array.
 */
val emptyArrayText = "[]"

/**
 * Prefixes every message with "splashContent:" so the place loggers above share one searchable
 * tag.
 */
fun logSplash(msg: String) {
    logger.log { "splashContent:$msg" }
}
