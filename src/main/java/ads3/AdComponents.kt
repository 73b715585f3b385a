/*
 * Compose UI for showing ads: a timed splash ad that holds back app content, a native-interstitial
 * popup, banner and native slots in collapsing toolbars, self-served ad cards, and a retry button
 * tied to the rewarded loader. Each ad slot goes through adLoader, which draws at once when the
 * loader already has an ad and otherwise hands off to adLoaderRetry, whose timed attempts flip a
 * shared loaded state. Taps on self-served cards set a clicked flag that adAction reads on the
 * next composition to open an app link, an in-app web dialog or a platform intent. File-level lazy
 * values hold the ad facade, logger, preference store and ad heights, and setSplashToggle must run
 * before the splash composes for its toggle to be drawn.
 */
package ads3

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.compose.BackHandler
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.fennotix.compose.ui.R
import ads.AdManager
import ads.PrefsStore
import ads2.AdFacade
import ads2.LoggerFactory
import ads2.ViewAdController
import ads2.CachedAdLoader
import ads2.ExternalLinks
import ads2.LogSink
import ads2.findActivity
import app.anim.LottieAnimation
import app.layout.ButtonDefaults2
import app.layout.ImageFromData
import app.layout.TextOnlyButton
import app.permission.OnLifecycleEvent
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import app.widgets.closeAdButton
import compose.boxedText
import compose.fadeInContent
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import toolbar.BannerToolBarScope
import toolbar.CollapsingToolBar
import toolbar.CollapsingToolBarScope
import ui.webview.WebViewContent

private val adManager: AdFacade by LoggerFactory.lazyAdMgr()

internal val logger: LogSink by LoggerFactory.createLogger("ad_compose")

private val prefs: PrefsStore by LoggerFactory.createStore()

/**
 * Composable drawn inside the splash box with a remembered true state. It starts as a no-op, so
 * nothing extra appears until setSplashToggle replaces it.
 */
private var splashToggle: @Composable (MutableState<Boolean>) -> Unit = { }

fun setSplashToggle(toggle: @Composable (MutableState<Boolean>) -> Unit) {
    splashToggle = toggle
}

fun markFullAdShowed() {
    saveFullAdShownTime()
}

/**
 * Stores the current epoch millis under "full_ad_showed_time". Each call overwrites the previous
 * value, so only the latest full-screen ad time is kept.
 */
private fun saveFullAdShownTime() {
    prefs.putLong("full_ad_showed_time", System.currentTimeMillis())
}

fun adManager(): AdFacade = adManager

/**
 * Worked once on first read and cached. If MinPixelsDp() returned 400, this would be 400 * 0.56 =
 * 224, and defaultHeight would be 112. Changes to ratio after the first read are not picked up.
 */
private val interstitialHeight: Float by lazy {
    MinPixelsDp() * ratio
}

/**
 * ratio is declared below the lazy heights that use it, but those lazies only read it on first
 * access, after file initialisation has set it.
 */
private var ratio = 0.56f

/**
 * Half of interstitialHeight. nativeAd falls back to it when no height is passed.
 */
private val defaultHeight: Float by lazy {
    MinPixelsDp() * ratio / 2
}

fun interstitialHeight(): Float = interstitialHeight

fun defaultHeight(): Float = defaultHeight

fun ratio(): Float = ratio

private val emptyJsonArray = "[]"
fun emptyJsonArray(): String = emptyJsonArray

fun logger(): LogSink = logger

fun prefs(): PrefsStore = prefs

fun logSplash(msg: String) {
    logger.logDebug { "splashContent:$msg" }
}

private fun logNativeInterstitial(msg: String) {
    logger.logDebug { "splashContent nativeInterstitial:$msg" }
}

/**
 * The overlay shows only while popState is true and ads are enabled. displaySplash sets that flag
 * when the splash ad reports its closing callback.
 */
@Composable
fun popupAd(popState: MutableState<Boolean>) {
    logNativeInterstitial("redraw popState=${popState.value}")
    if (!AdManager.isAdEnabled) {
        logNativeInterstitial("popState=${popState.value}")
        return
    }
    logger.logDebug { "show native ${popState.value}" }
    if (popState.value) {
        BackHandler { } // 想关必须点关闭按钮
        // The empty clickable on the full-screen column takes taps, so nothing under the dimmed
        // backdrop can be touched while the popup is open.
        Column(
            modifier = Modifier
                .clickable { }
                .fillMaxSize()
                .background(ThemeTokens.colors.background.copy(alpha = 0.8f)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // 卡片
                val shape = ThemeTokens.shapes.large
                Column(
                    modifier = Modifier
                        .padding(start = 6.dp, top = 20.dp, end = 6.dp, bottom = 2.dp)
                        .clip(shape)
                        .border(
                            1.dp,
                            ThemeTokens.colors.onSurface.copy(alpha = 0.5f),
                            shape,
                        )
                        .background(
                            Brush.verticalGradient(
                                listOf(ThemeTokens.colors.primary, ThemeTokens.colors.background),
                            ),
                            ThemeTokens.shapes.large,
                        )
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Passes the cached interstitialHeight (ratio 0.56 of the minimum dimension)
                    // rather than defaultHeight. This gives the popup the taller native layout.
                    nativeAd(
                        place = "nativeInterstitial",
                        height = interstitialHeight,
                        minHeight = 0.dp,
                    )
                }
                // 右上角小关闭
                closeAdButton(
                    size = 42,
                    modifier = Modifier.align(Alignment.TopEnd).clickable { popState.value = false },
                )
            }
            // 底部大关闭
            closeAdButton(
                size = 48,
                modifier = Modifier.clickable { popState.value = false },
            )
        }
    }
}

/**
 * Acts as a one-shot handler: callers set clicked to true from a tap, and this composable consumes
 * it on the next composition. Most branches reset clicked right away, but the web branch keeps it
 * true for as long as the dialog stays open.
 */
@Composable
fun adAction(adInfo: AdInfo, clicked: MutableState<Boolean>) {
    if (clicked.value) {
        val context = LocalContext.current
        val activity = context.findActivity()
        // appId takes priority over url. A non-blank appId is opened through ExternalLinks, and
        // the url is not looked at. If no activity is found, nothing opens, but the flag is still
        // cleared.
        if (adInfo.appId.isNotBlank()) {
            activity?.let { ExternalLinks.openUrl(it, adInfo.appId) }
            clicked.value = false
            return
        } else if (adInfo.url.startsWith("http")) {
            Dialog(onDismissRequest = { clicked.value = false }) {
                val shape = ThemeTokens.shapes.large
                Box(
                    Modifier
                        .fillMaxSize()
                        .padding(top = 12.dp, bottom = 12.dp)
                        .clip(shape)
                        .border(1.dp, ThemeTokens.colors.onSurface.copy(alpha = 0.5f), shape),
                ) {
                    WebViewContent(url = adInfo.url, onBack = { clicked.value = false })
                }
            }
            return
        } else if (ExternalLinks.canOpen(adInfo.url)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.url))
            context.findActivity()?.startActivity(intent)
            clicked.value = false
            return
        }
        android.widget.Toast.makeText(
            context,
            adInfo.url + " 不存在",
            android.widget.Toast.LENGTH_SHORT,
        ).show()
        clicked.value = false
    }
}


/**
 * Shows nothing in restricted regions. Otherwise its look tracks the rewarded loader: a Lottie
 * spinner while loading, the caller's button once loaded, and a retry button otherwise.
 */
@Composable
fun retryButton(
    place: String,
    button: String = "",
    onClick: () -> Unit,
) {
    if (AdManager.isRegionRestricted) return
    adLoader(place, adManager().rewardedLoader) { ad ->
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentAlignment = Alignment.Center,
        ) {
            // adLoaderRetry passes null once its attempts run out. In that case both checks fail,
            // and control falls to the retry branch below.
            if (ad != null && ad.isLoading()) {
                LottieAnimation(
                    R.raw.loading,
                    Modifier.fillMaxWidth().height(48.dp),
                    0.dp,
                )
            } else if (ad != null && ad.isLoaded) {
                fadeInContent {
                    TextOnlyButton(button, onClick = onClick)
                }
            } else if (AdManager.isAdEnabled) {
                // The retry only asks the rewarded loader to load again. This button does not
                // redraw itself when that load finishes, so the loaded state appears only after a
                // recomposition caused by something else.
                TextOnlyButton(
                    "重试",
                    modifier = Modifier.scale(ButtonDefaults2.animatedScale()),
                    onClick = { adManager().rewardedLoader.load(place) { } },
                )
            }
        }
    }
}

/**
 * With show false, the content is drawn directly and there is no splash. Otherwise the content
 * stays hidden until displaySplash calls onDone, and it stays visible after that because
 * fullAdState is saveable.
 */
@Composable
fun splashScreen(
    show: Boolean = true,
    content: @Composable () -> Unit,
) {
    if (!show) {
        content()
        return
    }
    logger().logDebug { "splashScreen redraw" }
    // Holds the time of the last onStop, or 0 before any stop. displaySplash compares it against
    // its own saved copy to decide whether to show the splash again after the app returns from the
    // background.
    val splashState = rememberSaveable { mutableStateOf(0L) }
    OnLifecycleEvent(
        onStart = { },
        onStop = {
            splashState.value = System.currentTimeMillis()
            logSplash("splashContent onStartAndOnStop fullAdState")
        },
    )
    val fullAdState = rememberSaveable { mutableStateOf(false) }
    fadeInContent {
        if (fullAdState.value) content()
    }
    displaySplash(splashState) { backToHome ->
        logger().logDebug { "splash done $backToHome" }
        fullAdState.value = true
    }
}

/**
 * "ad" badge for the top-start corner, with only the bottom-end corner rounded. It shares its
 * style and 0.8 alpha with bottomEndAdLabel.
 */
@Composable
fun adLabel() {
    androidx.compose.material.Text(
        "ad",
        modifier = Modifier
            .background(
                ThemeTokens.colors.primary.copy(
                    alpha = labelAlpha,
                ),
                RoundedCornerShape(bottomEnd = 6.dp),
            )
            .padding(1.dp),
        color = ThemeTokens.colors.onPrimary.copy(
            alpha = labelAlpha,
        ),
        style = labelStyle,
    )
}

/**
 * Mirror of adLabel for the opposite corner. It aligns itself to BottomEnd, so it must be called
 * inside a Box.
 */
@Composable
fun BoxScope.bottomEndAdLabel() {
    androidx.compose.material.Text(
        "ad",
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .background(
                ThemeTokens.colors.primary.copy(
                    alpha = labelAlpha,
                ),
                RoundedCornerShape(topStart = 6.dp),
            )
            .padding(1.dp),
        color = ThemeTokens.colors.onPrimary.copy(
            alpha = labelAlpha,
        ),
        style = labelStyle,
    )
}

private var labelStyle = androidx.compose.ui.text.TextStyle(
    fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
    fontSize = 8.sp,
    letterSpacing = 0.4.sp,
)

private const val labelAlpha = 0.8f

/**
 * Lays out a black card with a title strip, a cover image and a description row with an action
 * button. The cover's weight(1f) gives the image whatever height the parent leaves after the two
 * text rows.
 */
@Composable
fun BoxScope.adCard(adInfo: AdInfo) {
    Column(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxWidth()
            .align(Alignment.TopStart)
            .padding(0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceEvenly,
    ) {
        // This flag belongs to the card's own button. adBlock keeps a separate flag for taps
        // elsewhere on the card, and both flags are handled by adAction.
        val showAdWebView = remember { mutableStateOf(false) }
        adAction(adInfo, showAdWebView)
        boxedText(
            adInfo.title,
            Color.White.copy(alpha = 0.8f),
            height = 32.dp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.2f))
                .padding(horizontal = 12.dp, vertical = 2.dp),
        )

        ImageFromData(
            adInfo.cover,
            modifier = Modifier.background(Color.Black).weight(1f).fillMaxSize(),
            scale = ContentScale.Crop,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.1f))
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = adInfo.description,
                color = Color.White.copy(alpha = 0.9f),
                textAlign = TextAlign.Start,
                modifier = Modifier.weight(1f),
                style = ThemeTokens.typography.subtitle1,
            )
            Box(
                modifier = Modifier
                    .alpha(0.9f)
                    .wrapContentSize()
                    .clip(RoundedCornerShape(6.dp))
                    .background(ThemeTokens.colors.primary, RoundedCornerShape(0.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp)
                    .clickable {
                        showAdWebView.value = true
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = adInfo.button,
                    color = ThemeTokens.colors.onPrimary,
                    textAlign = TextAlign.Center,
                    style = ThemeTokens.typography.subtitle1,
                )
            }
        }
    }
}

/**
 * The whole block is tappable and opens the same action as the card's button. adLabel is drawn
 * after adCard, so the badge sits on top of the card's top-start corner.
 */
@Composable
fun adBlock(
    adInfo: AdInfo,
    modifier: Modifier,
) {
    val showAdWebView = remember { mutableStateOf(false) }
    adAction(adInfo, showAdWebView)
    Box(modifier = modifier.fillMaxWidth().clickable { showAdWebView.value = true }) {
        adCard(adInfo)
        adLabel()
    }
}

/**
 * SelfAdItems.ensureLoaded runs on every composition while ads are enabled. When ads are disabled,
 * the content is skipped entirely and only a log line is written.
 */
@Composable
fun adContainer(
    adContent: @Composable () -> Unit,
) {
    if (AdManager.isAdEnabled) {
        SelfAdItems.ensureLoaded()
        adContent()
    } else {
        logger.logDebug { "adContainer disabled" }
    }
}

/**
 * The factory creates one LinearLayout that the ad SDK code fills through showad. update runs on
 * first composition and again when state read inside it changes, so showad can be called more than
 * once for the same view group.
 */
@Composable
fun adView(
    modifier: Modifier,
    showad: (ViewGroup) -> Unit,
) {
    Box {
        AndroidView(
            factory = { context -> LinearLayout(context) },
            modifier = modifier.clickable(enabled = false) { },
            update = { vg ->
                showad(vg)
                logger.logDebug { "adView attached" }
            },
        )
    }
}

/**
 * The collapsing head shows bannerAd over a background-to-primary gradient, and content becomes
 * the scrolling body.
 */
@Composable
fun BannerToolBar(
    space: String,
    content: @Composable BannerToolBarScope.() -> Unit = {},
) {
    collapsingScaffold(
        head = {
            Box(
                modifier =
                    Modifier.background(
                        Brush.verticalGradient(
                            listOf(ThemeTokens.colors.background, ThemeTokens.colors.primary),
                        ),
                    ),
            ) {
                bannerAd(space)
            }
        },
        body = content,
    )
}

@Composable
fun collapsingScaffold(
    head: @Composable CollapsingToolBarScope.() -> Unit,
    body: @Composable BannerToolBarScope.() -> Unit = {},
) {
    // Wraps CollapsingToolBar in a Column so both toolbar variants share one layout root.
    Column { CollapsingToolBar(head, body) }
}

/**
 * Unlike BannerToolBar, the caller's modifier is applied to the head box that holds the native ad.
 */
@Composable
fun NativeToolBar(
    space: String,
    modifier: Modifier = Modifier,
    content: @Composable BannerToolBarScope.() -> Unit = {},
) {
    collapsingScaffold(
        head = {
            Box(
                modifier =
                    modifier.background(
                        Brush.verticalGradient(
                            listOf(ThemeTokens.colors.background, ThemeTokens.colors.primary),
                        ),
                    ),
            ) {
                nativeAd(space)
            }
        },
        body = content,
    )
}

/**
 * Always takes the given height, whether it shows a self-served ad or the fallback, so the layout
 * does not jump. An empty item list shows defaultView.
 */
@Composable
fun adOrDefault(
    height: Dp,
    defaultView: @Composable () -> Unit,
    selfAdComposable: @Composable (AdInfo) -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth().height(height),
        contentAlignment = Alignment.Center,
    ) {
        val list = SelfAdItems.getItems()
        if (list.isEmpty()) {
            defaultView()
        } else {
            // random() is not remembered, so each recomposition of this box can pick a different
            // item when the list has more than one.
            selfAdComposable.invoke(list.random())
        }
    }
}

/**
 * loaded is seeded from the loader once and is then only changed by adLoaderRetry. A loader that
 * is ready at first composition is drawn at once, with no retry stage.
 */
@Composable
fun adLoader(
    place: String,
    baseAD: CachedAdLoader<*>,
    content: @Composable ((cachedAdLoader: CachedAdLoader<*>?) -> Unit),
) {
    logger().logDebug { "adLoader load redraw $place ${baseAD.isLoaded}" }
    val loaded = remember { mutableStateOf(baseAD.isLoaded) }
    if (loaded.value) {
        content(baseAD)
        // Keyed on Unit, so the effect runs once when the loaded branch enters composition, and
        // its disposal runs when the branch leaves or the caller is removed.
        DisposableEffect(Unit) {
            AdLoaderDisposable(baseAD)
        }
        return
    }
    // Only two timed attempts are allowed here, against a default of 20. A slot therefore falls
    // back to content(null) after about two seconds without an ad.
    adLoaderRetry(place, baseAD, retryCount = 2, loaded = loaded, content = content)
}

/**
 * Each attempt loads under place plus the remaining count, waits one second and checks isLoaded.
 * Example with retryCount 2: it loads "x2", then "x1" after a second, then reaches 0 and draws
 * content(null). A success instead sets loaded, and the caller switches to its loaded branch.
 */
@Composable
fun adLoaderRetry(
    place: String,
    baseAD: CachedAdLoader<*>,
    retryCount: Int = 20,
    loaded: MutableState<Boolean>,
    content: @Composable ((cachedAdLoader: CachedAdLoader<*>?) -> Unit),
) {
    if (loaded.value) {
        logger.logDebug { "adLoaderRetry loaded" }
        return
    }
    val retryCountState = remember { mutableStateOf(retryCount) }
    // Once the count reaches zero, a load with the plain place name is requested on every
    // composition, but nothing here watches that load finish.
    if (retryCountState.value == 0) {
        content(null)
        baseAD.load(place) {
        }
        logger.logDebug { "adLoaderRetry retries used up" }
        return
    }
    content(baseAD)
    logger().logDebug { "adLoader Retry $place ${retryCountState.value} baseAD.isLoaded=${baseAD.isLoaded} isLoading=${baseAD.isLoading()}" }
    // The effect is keyed on the count, so each decrement cancels the running effect and starts a
    // new attempt with the new count.
    LaunchedEffect(retryCountState.value) {
        if (retryCountState.value > 0) {
            baseAD.load(place + retryCountState.value) {}
            delay(1000)
            logger().logDebug { "adLoader retry tick" }
            if (baseAD.isLoaded) {
                loaded.value = true
            } else {
                retryCountState.value--
            }
        }
    }
}

/**
 * Shows nothing while ads are disabled. When the banner-mode native pool has a loaded ad, it uses
 * the small native layout; otherwise it draws AdSection(4).
 */
@Composable
fun bannerAd(
    place: String = "banner_ad",
    baseAd: ViewAdController<*> = adManager().splashLoader,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(if (AdManager.isAdEnabled) ThemeTokens.heights.largeHeight else 0.dp),
) {
    if (!AdManager.isAdEnabled) {
        return
    }
    if (AdManager.bannerMode.nextNativeAd("$place in banner").isLoaded) {
        nativeSmallAd(place = "native_in_banner")
    } else {
        AdSection(4)
    }
}

/**
 * Runs the splash ad: an 11-step wait of 500 ms (countDown goes from 5000 down past 0, about 5.5
 * s) ends the splash with onDone(false), while the ad's closing callback ends it early with
 * onDone(true). After a return from the background with ads disabled, it calls onDone(false) at
 * once.
 */
@Composable
fun displaySplash(
    splashState: MutableState<Long>,
    onDone: (backToHome: Boolean) -> Unit,
) {
    var delayAdMs = splashState.value
    if (splashState.value > 0 && !AdManager.isAdEnabled) {
        onDone(false)
        return
    }
    val show2Ad = remember {
        mutableStateOf(true)
    }
    val saveableDelayMs = rememberSaveable { mutableStateOf(delayAdMs) }
    // A new onStop time after the splash has finished means the app came back from the background.
    // Turning show2Ad back on and saving the new time makes the next composition show the splash
    // again.
    if (!show2Ad.value && saveableDelayMs.value != delayAdMs) {
        show2Ad.value = true
        saveableDelayMs.value = delayAdMs
        return
    }
    val disableSplash = remember {
        mutableStateOf(false)
    }
    // disableSplash starts false, so the popup stays hidden until the splash ad's closing callback
    // sets it true.
    popupAd(disableSplash)
    logSplash("1 displaySplash redraw ${show2Ad.value}")
    if (show2Ad.value) {
        var countDown: Int = 5000
        // Keyed on the stop time, so a new timestamp starts a fresh countdown. The first
        // showSplashAd callback writes 5000 back into countDown.
        LaunchedEffect(delayAdMs) {
            while (countDown >= 0) {
                countDown -= 500
                delay(500.milliseconds.inWholeMilliseconds)
            }
            show2Ad.value = false
            logSplash("displaySplash callback false")
            onDone(false)
        }
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // A new remembered true state is passed each time, so the toggle always receives a
            // state that starts out true.
            splashToggle(remember { mutableStateOf(true) })
            adView(Modifier.fillMaxSize()) { vg ->
                AdManager.showSplashAd(
                    "splashContent",
                    vg,
                    { countDown = 5000 },
                    {
                        show2Ad.value = false
                        disableSplash.value = true
                        onDone(true)
                    },
                )
            }
        }
    }
}

/**
 * Shows nothing while ads are disabled. smallNative chooses between the banner-mode and
 * common-mode native pools, and both go through adLoader and adContainer before AdBannerContent
 * draws.
 */
@Composable
fun nativeAd(
    place: String,
    height: Float? = null,
    minHeight: Dp = 0.dp,
    smallNative: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // shared with the ad content, which may change it
    val nativeHeight = remember(height) { AtomicReference<Float?>(height ?: defaultHeight) }
    // A null height falls back to defaultHeight, half of interstitialHeight. The holder is rebuilt
    // only when the height argument changes.
    logger.logDebug { "native_place=$place nativeHeight = ${nativeHeight.get()}" }
    if (!AdManager.isAdEnabled) {
        return
    }
    val ad = (if (smallNative) AdManager.bannerMode else AdManager.commonMode).nextNativeAd(place)
    adLoader(place, ad) { loader ->
        adContainer { AdBannerContent(modifier, minHeight, loader, nativeHeight, smallNative, place)() }
    }
}

@Composable
fun nativeSmallAd(place: String) {
    nativeAd(place, height = 90f, smallNative = true)
}
