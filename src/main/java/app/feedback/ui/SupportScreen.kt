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

internal var fileUriCallback: ValueCallback<Uri>? = null
internal var filePathCallback: ValueCallback<Array<Uri>>? = null


@Composable
fun SupportWebPage(
    homepage: String,
    showBack: Boolean = true,
    viback: MutableState<String>? = null,
    onBack: () -> Unit = {}
) {
    val alertsJson = remember { mutableStateOf(FeedbackConfig.nickname.get()) }
    val uuid = remember { mutableStateOf(getPreferences().uuid()) }
    val starUrl = remember { mutableStateOf(FeedbackConfig.avatar.get()) }
    val activity = AtomicReference<Activity?>(LocalContext.current.findActivity())
    val isfinish = AtomicReference<MutableState<Boolean>?>(remember { mutableStateOf(false) })
    val ised = AtomicReference<MutableState<Boolean>?>(remember { mutableStateOf(false) })
    logger().log { "support page composed" }

    val webviewres = AtomicReference<WebView?>()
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
                TopBar(ised.get()!!, isfinish.get()!!) {
                    handleBack(webviewres, onBack)
                }
            }
            Column(
                modifier = Modifier.fillMaxSize().background(Color.White),
                verticalArrangement = Arrangement.Top
            ) {
                AndroidView(factory = { ctx ->
                    val aa = LayoutInflater.from(ctx).inflate(R.layout.a, null)
                    logger().log { "support web view created" }
                    aa.findViewById<WebView>(R.id.a)!!.apply {
                        val selfRef = AtomicReference<WebView?>(this)
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient =
                            FeedbackWebViewClient(
                                selfRef,
                                ised,
                                webviewres,
                                isfinish,
                                activity,
                                viback
                            )
                        webChromeClient = FileChooserWebChromeClient(launcher)
                    }
                    aa
                }, modifier = Modifier.weight(1f).fillMaxSize(), update = {
                    it.findViewById<WebView>(R.id.a)!!.apply {
                        webviewres.set(this)
                        homepage.isNotEmpty().runIfTrue(LoadUrlAction(this, homepage))
                    }
                })
                PlaceholderScreen()
            }
        }
        AvatarPickerScreen(isfinish.get()!!) { _avatar, _nickName ->
            val message = if (_avatar.isEmpty()) {
                "头像选择错误"
            } else if (_nickName.length < 2) {
                "昵称太宽，长度短于3"
            } else if (_nickName.length > 8) {
                "昵称太长，长度大于8"
            } else {
                FeedbackConfig.avatar.update(_avatar)
                FeedbackConfig.nickname.update(_nickName)
                starUrl.value = _avatar
                alertsJson.value = _nickName
                // Form body for the profile page; values are encoded so that '&' or '=' cannot add fields
                val postData = AtomicReference<String?>(
                    "nickname=" + URLEncoder.encode(alertsJson.value, "UTF-8") +
                            "&avatar=" + URLEncoder.encode(starUrl.value, "UTF-8") +
                            "&openid=" + uuid.value
                )
                val webView = webviewres.get()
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
    BackHandler {
        handleBack(webviewres, onBack)
    }
}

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
    val gofeedbackwebview2 = AtomicReference<MutableState<String>?>(rememberSaveable { mutableStateOf("") })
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
        DialogHost(backAble, onDismiss = {
            if (gofeedbackwebview2.get()!!.value.isBlank()) {
                NavHelper.goBack()
            } else {
                gofeedbackwebview2.get()!!.run {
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
                { SupportPageContent(gofeedbackwebview2)() }
            )
        }
        feedbackDialog(gofeedbackwebview2.get()!!)
    }
}

@Composable
fun feedbackDialog(secondUrl: MutableState<String>) {
    if (!secondUrl.value.isBlank()) {
        val lastadd4wscb = remember { mutableStateOf(true) }
        val onBackDisabled = remember(secondUrl) { {
            secondUrl.run {
                value = ""
            }
        } }
        AdCardWithBottomAction(lastadd4wscb, title = "feedbackScreen2", onDismiss = onBackDisabled) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                Box(modifier = Modifier.weight(1f)) {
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

internal fun handleBack(webviewres: AtomicReference<WebView?>, onBack: () -> Unit) {
    webviewres.get()?.run {
        if (canGoBack()) {
            logger().log { "web view go back" }
            goBack()
        } else {
            onBack()
            logger().log { "web view closed" }
        }
    }
}

internal fun launchImagePicker(launcher: ManagedActivityResultLauncher<String, Uri?>) {
    launcher.launch("image/*")
}

fun isNewPostUrl(url: String?): Boolean {
    return (url != null && url.contains("new-post"))
}


fun isProfileUrl(url: String?): Boolean {
    return (url != null && url.contains("profile"))
}
