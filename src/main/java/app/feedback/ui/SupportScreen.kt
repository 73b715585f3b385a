/*
 * Hosts a feedback web page in Compose. SupportWebPage inflates a WebView and hands its clients
 * shared holders for back availability, profile-editor visibility and the current WebView, and it
 * routes both the top-bar button and system back through handleBack. The profile editor checks an
 * avatar and nickname, stores them in FeedbackConfig and posts them as a URL-encoded form to the
 * product's profile page. Images the page asks for come from a GetContent launcher, whose result
 * goes to the two shared file callbacks. HelpScreen shows the main page behind a permission
 * request and, while secondUrl is non-blank, a second page in a dialog.
 */
package app.feedback.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.rating.AdCardWithBottomAction
import app.rating.DialogHost
import ads2.LoggerFactory
import app.ads.getPreferences
import app.ads.uuid
import app.layout.SizedSpacer
import app.layout.TextOnlyButton
import app.navigation.NavHelper
import app.permission.RequirePermissions
import app.theme.ThemeTokens
import app.theme.colors
import ads2.findActivity
import ads2.runIfTrue
import com.fennotix.compose.ui.R
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicReference

/**
 * Top-level and mutable, so every SupportWebPage shares one pending single-Uri callback and one
 * pending array callback; whichever is set when a launcher result arrives gets it.
 */
internal var fileUriCallback: ValueCallback<Uri>? = null
internal var filePathCallback: ValueCallback<Array<Uri>>? = null


@Composable
fun SupportWebPage(
    homepage: String,
    showBack: Boolean = true,
    postUrlState: MutableState<String>? = null,
    onBack: () -> Unit = {}
) {
    // These states are seeded once per composition from FeedbackConfig and preferences, and later
    // changed only by a successful profile edit.
    val nicknameState = remember { mutableStateOf(FeedbackConfig.nickname.get()) }
    val uuid = remember { mutableStateOf(getPreferences().uuid()) }
    val avatarState = remember { mutableStateOf(FeedbackConfig.avatar.get()) }
    val activity = AtomicReference<Activity?>(LocalContext.current.findActivity())
    val showProfileEditor = AtomicReference<MutableState<Boolean>?>(remember { mutableStateOf(false) })
    val canGoBackState = AtomicReference<MutableState<Boolean>?>(remember { mutableStateOf(false) })
    logger().log { "support page composed" }

    val webViewHolder = AtomicReference<WebView?>()
    // On a result, each pending callback gets the picked Uri, or null when nothing was picked, and
    // is then set to null, so a callback gets at most one value from this launcher.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri: Uri? ->
            filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
            filePathCallback = null
            fileUriCallback?.onReceiveValue(uri)
            fileUriCallback = null
        }
    )
    Intent(Intent.ACTION_GET_CONTENT, null).apply {
        type = "image/*"
    }

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            if (showBack) {
                // Both !! calls hold because the references above are built with non-null
                // remembered states.
                TopBar(canGoBackState.get()!!, showProfileEditor.get()!!) {
                    handleBack(webViewHolder, onBack)
                }
            }
            Column(
                modifier = Modifier.fillMaxSize().background(Color.White),
                verticalArrangement = Arrangement.Top
            ) {
                // The factory runs once per view: it inflates the layout, enables JavaScript and
                // DOM storage, and gives the client the same holders that TopBar and the avatar
                // picker read.
                AndroidView(factory = { ctx ->
                    val root = LayoutInflater.from(ctx).inflate(R.layout.a, null)
                    logger().log { "support web view created" }
                    root.findViewById<WebView>(R.id.a)!!.apply {
                        val selfRef = AtomicReference<WebView?>(this)
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient =
                            FeedbackWebViewClient(
                                selfRef,
                                canGoBackState,
                                webViewHolder,
                                showProfileEditor,
                                activity,
                                postUrlState
                            )
                        webChromeClient = FileChooserWebChromeClient(launcher)
                    }
                    root
                }, modifier = Modifier.weight(1f).fillMaxSize(), update = {
                    it.findViewById<WebView>(R.id.a)!!.apply {
                        webViewHolder.set(this)
                        homepage.isNotEmpty().runIfTrue(LoadUrlAction(this, homepage))
                    }
                })
                PlaceholderScreen()
            }
        }
        // The first failing check sets the message. An empty avatar fails, a nickname of length 1
        // fails, a length of 9 fails, and lengths 2 through 8, for example "Al", pass on to the
        // save branch.
        AvatarPickerScreen(showProfileEditor.get()!!) { avatar, nickname ->
            val message = if (avatar.isEmpty()) {
                "头像选择错误"
            } else if (nickname.length < 2) {
                "昵称太宽，长度短于3"
            } else if (nickname.length > 8) {
                "昵称太长，长度大于8"
            } else {
                // Values are saved to FeedbackConfig and to the local states before the body is
                // built, so the form carries the new values.
                FeedbackConfig.avatar.update(avatar)
                FeedbackConfig.nickname.update(nickname)
                avatarState.value = avatar
                nicknameState.value = nickname
                // Form body for the profile page; values are encoded so that '&' or '=' cannot add fields
                val postData = AtomicReference<String?>(
                    "nickname=" + URLEncoder.encode(nicknameState.value, "UTF-8") +
                            "&avatar=" + URLEncoder.encode(avatarState.value, "UTF-8") +
                            "&openid=" + uuid.value
                )
                val webView = webViewHolder.get()
                // If no WebView has been stored yet, the post is skipped, but the saved values and
                // the log entry remain.
                if (webView != null) {
                    webView.postUrl(
                        "https://support.qq.com/products/" + FeedbackConfig.productName + "/profile/",
                        postData.get()!!.toByteArray(Charsets.UTF_8)
                    )
                }
                logger().log(UpdateLogMessage(homepage, postData))
                ""
            }
            if (message.isNotEmpty()) {
                Toast.makeText(LoggerFactory.application.applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
    // System back uses the same path as the top-bar button: history first, then onBack.
    BackHandler {
        handleBack(webViewHolder, onBack)
    }
}

/**
 * The left label shows whether back will step through page history or close. The right button
 * opens the profile editor by setting showFeedback to true.
 */
@Composable
fun TopBar(
    backAble: MutableState<Boolean>,
    showFeedback: MutableState<Boolean>,
    onBackClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .background(ThemeTokens.colors.onPrimary)
            .height(42.dp)
            .padding(6.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        SizedSpacer(16)
        TextOnlyButton(
            if (backAble.value) "上一页" else "关闭", onClick = { onBackClick() }
        )
        Spacer(modifier = Modifier.weight(1f))
        TextOnlyButton(
            if (FeedbackConfig.isNicknameEmpty()) "完善资料" else "修改资料"
        ) {
            showFeedback.value = true
        }
    }
}

@Composable
fun HelpScreen() {
    // The state is saveable, so a secondary URL that is open survives configuration changes.
    val secondUrl = AtomicReference<MutableState<String>?>(rememberSaveable { mutableStateOf("") })
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.background
                    )
                )
            )
            .padding(0.dp), contentAlignment = Alignment.TopStart
    ) {
        val backAble = remember { mutableStateOf(true) }
        // On dismiss, a blank secondUrl means no secondary page is open, so the app navigates
        // back. Otherwise only the URL is cleared, which closes the dialog and leaves the main
        // page in place.
        DialogHost(backAble, onDismiss = {
            if (secondUrl.get()!!.value.isBlank()) {
                NavHelper.goBack()
            } else {
                secondUrl.get()!!.run {
                    value = ""
                }
            }
        }) {
            RequirePermissions(
                0L,
                true,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                { SupportPageContent(secondUrl)() }
            )
        }
        // Placed after DialogHost in the Box, so the secondary dialog draws above the main
        // content.
        feedbackDialog(secondUrl.get()!!)
    }
}

@Composable
fun feedbackDialog(secondUrl: MutableState<String>) {
    // The dialog exists only while the URL is non-blank; clearing it from either dismiss path
    // removes the dialog on the next recomposition.
    if (!secondUrl.value.isBlank()) {
        val showDialog = remember { mutableStateOf(true) }
        // Keyed on the state object, so the same clearing lambda is reused across recompositions.
        val clearUrl = remember(secondUrl) { {
            secondUrl.run {
                value = ""
            }
        } }
        AdCardWithBottomAction(showDialog, title = "feedbackScreen2", onDismiss = clearUrl) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                Box(modifier = Modifier.weight(1f)) {
                    // The nested page has no top bar, so only system back or its onBack action can
                    // close it.
                    SupportWebPage(
                        secondUrl.value,
                        false,
                        null,
                        remember(secondUrl) { ClearStateAction(secondUrl) }
                    )
                }
            }
        }
    }
}

// Empty slot below the web view
@Composable
fun PlaceholderScreen() {
}

/**
 * Goes back one page in WebView history while any exists; only at the first page does it call
 * onBack. If no WebView has been stored yet, nothing happens, and onBack is not called.
 */
internal fun handleBack(webViewHolder: AtomicReference<WebView?>, onBack: () -> Unit) {
    webViewHolder.get()?.run {
        if (canGoBack()) {
            logger().log { "web view go back" }
            goBack()
        } else {
            onBack()
            logger().log { "web view closed" }
        }
    }
}

/**
 * Opens the system picker with an image MIME filter; the result reaches the launcher's onResult
 * above.
 */
internal fun launchImagePicker(launcher: ManagedActivityResultLauncher<String, Uri?>) {
    launcher.launch("image/*")
}

/**
 * A plain substring test: a URL containing "new-post" anywhere returns true, and null returns
 * false.
 */
fun isNewPostUrl(url: String?): Boolean {
    return (url != null && url.contains("new-post"))
}


/**
 * Any URL that contains "profile" anywhere, including in its query, matches; null returns false.
 */
fun isProfileUrl(url: String?): Boolean {
    return (url != null && url.contains("profile"))
}
