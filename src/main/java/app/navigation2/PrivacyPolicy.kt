/*
 * Gates the app behind a privacy-policy and user-agreement consent screen, and supplies
 * full-screen document pages and dialogs built from bundled HTML assets. ConsentScreen draws its
 * UI only while the passed `agreed` state is false. Its agree button writes the "doc_private" flag
 * that isPrivacyAccepted reads back. Document text is read through loadAssetText, where the
 * literal APPNAME is replaced by a string resource, and DocumentView appends version and ad-status
 * details. PersonalInfoToggle reads, and if needed first writes, the "personal_enable" flag, then
 * hands it to PersonalAlert, whose card can open the policy or protocol dialogs.
 */
package app.navigation2

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import java.util.concurrent.atomic.AtomicReference

import ads.AdManager
import ads.AppInfo
import ads.AssetLoader
import ads.DateFormatter
import ads.store

import ads2.BitmapLoader
import ads2.LoggerFactory
import ads2.findActivity

import app.layout.ImageFromData
import app.rating.AdCardWithBottomAction
import app.rating.DialogHost
import app.rating.fiveStarLogger
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes

import com.fennotix.compose.ui.R

/**
 * 隐私政策与用户协议展示。
 */

val privacyDocPath = "config/doc_private.html"

/**
 * Shown by UserProtocolPage, while privacyDocPath is DocumentView's default path.
 */
val userProtocolDocPath = "config/doc_user_protocol.html"

/**
 * Single file-level holder: getPrefs, isPrivacyAccepted and the agree button all reach preferences
 * through it.
 */
private val prefsLazy = LoggerFactory.prefsLazy()

fun getPrefs() = prefsLazy.value

/**
 * The key must stay identical to the one written by ConsentScreen's agree button, or accepted
 * consent will not be seen; the getter reads storage on every access rather than caching.
 */
val isPrivacyAccepted: Boolean
    /**
     * 隐私政策接受状态，读取持久化标记。
     */
    get() = getPrefs().getBoolean(
        key = "doc_private",
    )


/**
 * apply logs the raw asset text before replace runs, so the log shows the unsubstituted
 * placeholder; every "APPNAME" occurrence, e.g. in "Welcome to APPNAME", becomes the R.string.a
 * value.
 */
fun loadAssetText(path: String): String =
    AssetLoader().setPath(path).readAsset(null).apply { fiveStarLogger.log { "readAssets" + this } }
        .replace("APPNAME", BitmapLoader.getStringResource(R.string.a))

@Composable
fun ConsentScreen(
    agreed: MutableState<Boolean>,
) {
    fiveStarLogger.log { "ConsentScreen" }
    val context = LocalContext.current
    // Once `agreed` turns true nothing below is composed, so the BackHandler is removed too and
    // back presses behave normally again.
    if (!agreed.value) {
        // While the consent UI is shown, back is swallowed and only a toast appears, so the user
        // cannot leave without choosing.
        BackHandler {
            Toast.makeText(context, "需要同意该隐私权政策才能继续使用", Toast.LENGTH_SHORT).show()
        }
        // 信息窗底部卡片弹窗（已同意后不显示）
        val showPrivacySheet = remember { mutableStateOf(false) }
        // Plain remember, not rememberSaveable, so both sheet flags reset to false when the
        // activity is recreated; UserAgreementContent receives them and the sheets at the end of
        // this block read them.
        val showUserProtocolSheet = remember { mutableStateOf(false) }
        // Local alias for the holder of the button labels and sheet contents used below.
        val bc = ComposableSingletons
        /**
         * 全屏背景：从 primary 到 background 的竖向线性渐变。
         */
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(brush = Brush.verticalGradient(colors = listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background))),
            contentAlignment = Alignment.Center
        ) {
            /**
             * 用户协议与隐私政策卡片容器。
             *
             * - 外观：`onBackground` 色（透明度 0.8）背景，`large` 圆角。
             * - 布局：宽度 0.8、高度 0.9；内容区使用 LazyColumn 渲染，按钮置于底部。
             */
            Column(
                modifier =
                    Modifier
                        .background(
                            ThemeTokens.colors.onBackground.copy(alpha = 0.8f),
                            shape = ThemeTokens.shapes.large
                        )
                        .fillMaxHeight(0.9f)
                        .fillMaxWidth(0.8f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /**
                 * 内容区域：用户协议内容，支持上下滚动。
                 */
                LazyColumn(
                    modifier =
                        Modifier
                            .weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // UserAgreementContent returns a function that is invoked with this item's
                    // LazyItemScope receiver.
                    item {
                        UserAgreementContent(
                            showUserProtocolSheet,
                            showPrivacySheet,
                        )(this)
                    }
                }

                // Fixed gap so the weighted list never touches the button row.
                Spacer(Modifier.size(12.dp))

                /**
                 * 底部操作行：退出按钮与同意按钮。
                 */
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    /**
                     * 拒绝并退出按钮，关闭当前Activity。
                     */
                    OutlinedButton(
                        onClick = { context.findActivity()?.finish() },
                        content = bc.declineButtonText,
                        modifier = Modifier.weight(1f).padding(0.dp)
                    )
                    // Both buttons use weight(1f) and share the row width equally around this gap;
                    // the agree button persists the flag before setting `agreed`, so a later
                    // launch also sees consent.
                    Spacer(Modifier.size(12.dp))

                    /**
                     * 同意并继续按钮：写入持久化标记并更新内存状态。
                     */
                    Button(
                        onClick = {
                            getPrefs().putBoolean("doc_private", true)
                            agreed.value = true
                        },
                        content = bc.agreeButtonText,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
        //用户协议信息窗底部卡片弹窗
        if (showUserProtocolSheet.value) AdCardWithBottomAction(
            showUserProtocolSheet,
            content = bc.protocolSheetContent,
        )
        // 隐私政策信息窗底部卡片弹窗
        if (showPrivacySheet.value) AdCardWithBottomAction(
            showPrivacySheet,
            content = bc.privacySheetContent,
        )
    }
}

/**
 * Thin wrapper that passes the caller's visibility state straight to the card with the policy
 * content.
 */
@Composable
/**
 * 隐私政策弹窗。
 */
fun PolicyDialog(
    display: MutableState<Boolean>,
) {
    // The card gets `display` itself, so whatever hides the card also clears the caller's flag.
    AdCardWithBottomAction(
        display,
        content = ComposableSingletons.policyDialogContent,
    )
}

@Composable
/**
 * 通用文档视图：根据路径读取内置 HTML 文本，拼接版本与广告信息并全屏展示。
 */
fun DocumentView(path: String = privacyDocPath, modifier: Modifier = Modifier) {
    /**
     * 读取文档原文，将占位符 `APPNAME` 替换为应用名。
     */
    val rawText = loadAssetText(path)
    /**
     * 附加版本与广告信息。
     */
    val text = AtomicReference<String?>()
    // Worked example: version "1.2.3", ads enabled and region allowed produce
    // "…<br><br>1.2.3.a.more.<date>.", with the forbid reason appended last or nothing when it is
    // null.
    text.set(buildString {
        append(rawText)
        append("<br><br>")
        append(AppInfo.getFullVersion())
        // An empty string is appended when ads are off, so the ".a" marker simply disappears
        // rather than being replaced.
        append(if (AdManager.isAdEnabled) ".a" else "")
        append(if (AdManager.isRegionAllowed) ".more" else ".less")
        append('.')
        append(DateFormatter.formatDate(AppInfo.getPublishTime()))
        append('.')
        //广告禁用理由
        append(AdManager.adForbidReason ?: "")
    })

    /**
     * 根容器：占满屏幕并统一裁剪圆角。
     */
    Box(
        modifier =
            modifier.fillMaxSize()
                .clip(ThemeTokens.shapes.large),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first and cropped to fill the box, then overlaid by the Column's 0.9-alpha
        // background, so the image shows only faintly.
        ImageFromData(
            data = R.mipmap.a,
            modifier = Modifier.fillMaxSize(),
            scale = ContentScale.Crop
        )
        /**
         * 内容层：背景半透明遮罩 + 自上而下 Column。
         */
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(ThemeTokens.colors.background.copy(alpha = 0.9f)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            /**
             * 文档正文：使用 [PrivacyTextItem] 进行滚动展示。
             */
            LazyColumn(
                modifier =
                    Modifier
                        .weight(1f)
            ) {
                // The whole document is one item, so the LazyColumn acts as a plain scroll
                // container for it.
                item {
                    /**
                     * 渲染协议/政策文本。
                     */
                    PrivacyTextItem(text = text)(this)
                }
            }
        }
    }
}

/**
 * Same pattern as PolicyDialog, but with the protocol content.
 */
@Composable
/**
 * 用户协议弹窗。
 */
fun ProtocolDialog(
    display: MutableState<Boolean>,
) {
    AdCardWithBottomAction(
        display,
        content = ComposableSingletons.protocolDialogContent,
    )
}

@Composable
/**
 * 用户协议页面：展示 `doc_user_protocol.html`。
 */
fun UserProtocolPage() {
    // Only the path differs from the default call, so layout and appended version text are the
    // same as the policy page.
    DocumentView(userProtocolDocPath)
}

@Composable
fun PersonalInfoToggle(
    display: MutableState<Boolean>,
) {
    // The key defaults to true when absent, so personalization counts as enabled until the user
    // changes it.
    val personalEnableKey = "personal_enable"
    val persistedEnabledInit = remember {
        mutableStateOf(
            store.getBoolean(key = personalEnableKey, defaultValue = true)
        )
    }
    // 初始写入存储，保证存储初始化
    remember { store.putBoolean(personalEnableKey, persistedEnabledInit.value) }
    // This read happens after the remembered write above, so it returns the stored value, with
    // true written if the key was missing; rememberSaveable keeps it across recreation.
    val persistedEnabled = rememberSaveable {
        mutableStateOf(
            store.getBoolean(key = personalEnableKey, defaultValue = true)
        )
    }

    // Only the saveable state is passed on; persistedEnabledInit exists just to feed the one-time
    // write.
    PersonalAlert(display, persistedEnabled)
}

@Composable
/**
 * 个性化开关提示弹窗，含协议或隐私政策入口。
 */
fun PersonalAlert(
    display: MutableState<Boolean>,
    personalEnable: MutableState<Boolean>
) {
    // The early return leaves the sheet flags below uncomposed, so each time the alert reopens
    // both sheets start closed.
    if (!display.value) return

    val showPrivacySheet = remember { mutableStateOf(false) }
    val showUserProtocolSheet = remember { mutableStateOf(false) }
    DialogHost(display) {
        // The card gets its own always-true state, while dismissal goes through
        // DismissHandler(display), remembered per display object, so closing targets the caller's
        // flag.
        val showContent = remember { mutableStateOf(true) }
        AdCardWithBottomAction(
            showContent,
            modifier = Modifier.align(Alignment.Center).padding(bottom = 12.dp),
            onDismiss = remember(display) { DismissHandler(display) },
        ) {
            PersonalAlertBody(showPrivacySheet, showUserProtocolSheet, personalEnable)
        }

        // The sheets are composed inside the dialog host after the card, and each gets its own
        // flag so it can close independently of the alert.
        if (showPrivacySheet.value) {
            PolicyDialog(
                display = showPrivacySheet,
            )
        }
        if (showUserProtocolSheet.value) {
            ProtocolDialog(
                display = showUserProtocolSheet,
            )
        }
    }
}
