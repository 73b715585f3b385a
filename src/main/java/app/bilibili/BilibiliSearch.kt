package app.bilibili

import ads2.LoggerFactory
import ads2.ExternalLinks
import ads2.findActivity
import ads3.logSplash
import ads3.nativeSmallAd
import android.view.ViewGroup
import java.net.URLEncoder
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.layout.PrimaryButton
import app.text.DelimitedTextExtractor
import app.theme.ThemeTokens
import app.theme.colors
import ui.webview.WebViewContent

@Composable
internal fun BilibiliSearchPanel(modifier: Modifier, display: MutableState<Boolean>, keyword: String, onClose: () -> Unit = { display.value = false }) {


    // Returning before the remember calls drops their state while the panel is hidden, so
    // reopening starts with an empty link and a hidden button.
    if (!display.value) return

    val url = remember { mutableStateOf("") }
    val buttonVisible = remember { mutableStateOf(false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight gives the web view box all the column height left over after the ad below it.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.BottomCenter) {
            WebViewContent(
                url = "https://m.bilibili.com/search?keyword=" + URLEncoder.encode(keyword, "utf-8"),
                onResourceLoad = { view, resourceUrl ->
                    ResourceLoadHandler.loadVideoFromResource(view, resourceUrl)
                }, onPageFinish = { view, _ ->
                    val currentUrlContainsTemplate =
                        view.url?.contains("m.bilibili.com/video/av") ?: false

                    buttonVisible.value = currentUrlContainsTemplate

                    if (currentUrlContainsTemplate) {
                        // Close the page dialog and start the preview player
                        view.evaluateJs("document.getElementsByClassName(\"dialog-close\")[0].click()")
                        // These clicks run only when the finished page's URL contains the av video
                        // path, and are logged together with that flag.
                        view.evaluateJs("document.getElementsByClassName(\"player-icon icon-preview\")[0].click()")

                    }
                    logger.log(
                        VideoExistenceLog(
                            currentUrlContainsTemplate,
                            view
                        )
                    )

                }, onBack = {
                    onClose()
                }, params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            ) { view, link ->
                logSplash("shouldOverrideUrlLoading outter ${link}")
                if (link.startsWith("bilibili://video")) {
                    url.value = link
                    val id = DelimitedTextExtractor().extractBetween(
                        link,
                        "bilibili://video/", "?", false
                    ) ?: ""
                    if (!(view.url ?: "").contains(id)) {
                        view.loadUrl("https://m.bilibili.com/video/av" + id)
                    }
                }
                // Search links are not handled by the web view itself
                !link.startsWith("bilibili://search")
            }

            // It is drawn after the web view in a BottomCenter box, so it overlays the bottom of
            // the page.
            OpenFullscreenButton(buttonVisible = buttonVisible, url = url)



        }
        nativeSmallAd("under video")
    }
}


@Composable
internal fun OpenFullscreenButton(
    buttonVisible: MutableState<Boolean>,
    url: MutableState<String>
) {

    // Returns only when the flag is off and a link is already stored. With the flag off and url
    // still blank, it falls through to the canOpen check.
    if (buttonVisible.value.not() && url.value.isNotBlank()) { return }
    if (ExternalLinks.canOpen(url.value).not()) { return }

    val context = LocalContext.current
    val activity = context.findActivity()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeTokens.colors.onBackground.copy(alpha = 0.9f))
            .padding(6.dp),
        contentAlignment = Alignment.Center
    ) {
        PrimaryButton("打开Bilibili全屏查看") {
            // If no activity is found from the context, the click does nothing.
            activity?.runOnUiThread {
                ExternalLinks.openUrl(activity, url.value)
            }
        }
    }
}
