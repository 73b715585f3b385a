/*
 * Renders wiki detail pages in Compose. RoleDetailRoute reads the current entry from
 * FeedbackStateHolder into remembered state and picks a screen: creature entries go to
 * CreatureDetailScreen, all others to DetailContent. CreatureDetailScreen shows a scrolling
 * article list with a video link laid over its bottom edge. DetailContent shares the route's state
 * so its back handler can swap in the holder's newer entry and recompose. TitleBadge is a
 * standalone label helper.
 */
package app.wiki.ui

import ads.AdManager
import ads.copyToClipboard
import ads2.BitmapLoader
import ads.getLogger
import ads3.NativeToolBar
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.feedback.ui.FeedbackStateHolder
import app.navigation.NavHelper
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography
import app.wiki.RoleInfo
import app.wiki.json
import app.layout.CenteredMessage
import app.layout.LabeledButton
import ads2.JsonUtils
import app.bilibili.mediaListViewModel
import app.youku.spider.BilibiliSpider
import kotlin.jvm.internal.Ref

/**
 * 方舟生物详情页
 */
@Composable
fun CreatureDetailScreen(roleInfo: RoleInfo) {
    // Throws if json is null; both callers only reach here after reading detail_type or key from a
    // non-null json.
    val json = roleInfo.json!!
    val listState = rememberLazyListState()

    // BottomCenter alignment makes the later CenteredMessage overlay the bottom of the list
    // instead of stacking below it.
    Box(contentAlignment = Alignment.BottomCenter) {
        NativeToolBar("ArkCreatureDetailScreen", Modifier) {
            LazyColumn(
                modifier = Modifier.fillMaxSize().background(ThemeTokens.colors.background),
                state = listState
            ) {
                // ArticleListBuilder's result is invoked with the LazyColumn's scope as its
                // argument.
                ArticleListBuilder(json, roleInfo = roleInfo)(this)
            }
        }

        CenteredMessage("查看 ${roleInfo.name} 相关视频", onClick = {
            NavHelper.navigateWithArg("wiki_media_list", "方舟 ${roleInfo.name}")
        })
    }
}

/**
 * 详情页入口路由：`FeedbackStateHolder` 有数据就渲染详情，否则什么都不显示
 *
 * 命中 CreatureDetailScreen 的两个分支：
 *  - `detail_type == "creatures"`
 *  - `key` 以 `c_` 开头
 * 其他条目走 `DetailContent`。
 */
@Composable
fun RoleDetailRoute() {
    // The holder is read only on first composition; later changes reach this screen only when
    // something writes state, as DetailContent's back handler does.
    val state = remember { mutableStateOf(FeedbackStateHolder.getFeedback()) }
    val roleInfo = state.value ?: return
    val json = roleInfo.json
    val detailType = json?.let { JsonUtils.getString(it, "detail_type") }

    // detail_type is checked first; the key prefix then catches creature entries that lack that
    // type.
    if (detailType == "creatures") return CreatureDetailScreen(roleInfo)

    val key = json?.let { JsonUtils.getString(it, "key") }
    if (key != null && key.startsWith("c_")) return CreatureDetailScreen(roleInfo)

    // The state object itself is passed, not its value, so DetailContent can replace the shown
    // entry.
    return DetailContent(state)
}

/**
 * 非 creatures 条目的详情页主体
 */
@Composable
fun DetailContent(state: MutableState<RoleInfo?>) {
    // Throws if state is null; RoleDetailRoute only gets here after returning on null.
    val roleInfo: RoleInfo? = state.value!!
    getLogger().log { "screen ultraman redraw ${roleInfo?.json?.let { JsonUtils.getString(it, "detail_type") }}" }
    val detailType = roleInfo?.json?.let { JsonUtils.getString(it, "detail_type") }

    // Needed again because the back handler can load a creature entry into state, and the
    // recomposition must switch screens.
    if (roleInfo != null && detailType == "creatures") {
        return CreatureDetailScreen(roleInfo)
    }

    // Not remembered, so a new spider is built and configured on every recomposition; the keyword
    // becomes "迷你世界 " followed by the name, or "null" if roleInfo is null.
    val bilibiliSpider = BilibiliSpider()
    bilibiliSpider.setKeyword("迷你世界 ${roleInfo?.name}")
    bilibiliSpider.mediaListViewModel()

    Column(
        modifier  = Modifier
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.background
                    )
                )
            )
            .fillMaxSize(),
        verticalArrangement   = Arrangement.Top,
        horizontalAlignment   = Alignment.Start
    ) {
        // weight(1f) gives the list all height left over, keeping the copy button and video link
        // pinned below it.
        Box(
            modifier        = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            NativeToolBar("ark detail") {
                LazyColumn(
                    modifier            = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    ItemListContent(Ref.ObjectRef<RoleInfo?>().apply { element = roleInfo }, state, 0)(this)
                }
            }
        }

        // The copy button appears only when the entry's code field is non-blank.
        val code = JsonUtils.getString(roleInfo?.json, "code")
        if (!code.isBlank()) {
            LabeledButton(
                text = "复制地图代码 [$code]",
                onClick = { copyToClipboard(BitmapLoader.getContext(), code, true) },
            )
        }
        // The link uses the json name field, not roleInfo.name, so the two can differ.
        val name = roleInfo?.json?.let { JsonUtils.getString(it, "name") }
        CenteredMessage("查看 $name 相关视频", onClick = {
            NavHelper.navigateWithArg("wiki_media_list", "方舟生存进化 $name")
        })
    }

    // If the shown entry's name still matches the holder's, back leaves the screen and requests a
    // full-screen ad; otherwise the holder's newer entry replaces state and this screen redraws
    // with it.
    BackHandler {
        val feedbackStateHolder = FeedbackStateHolder
        if (roleInfo?.name == feedbackStateHolder.getFeedback()?.name) {
            NavHelper.goBack()
            AdManager.showFullAd("wiki detail", 1) { }
        } else {
            state.value = feedbackStateHolder.getFeedback()
        }
    }
}

/**
 * 详情页标题徽章 UI 辅助函数
 */
@Composable
fun TitleBadge(title: String) {
    // Width is clamped to 48–200 dp, so long titles are held to that width.
    Box(
        modifier = Modifier
            .widthIn(min = 48.dp, max = 200.dp)
            .background(
                color = Color.Black.copy(alpha = 0.6f),
                shape = RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp) // 右边圆弧
            )
            .padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = title,
            color = Color.White,
            style = ThemeTokens.typography.overline,
        )
    }
}
