/*
 * Shows the detail screen for a guessed role inside a dismissible ad card and handles the user
 * accepting it. The composable logs a pass event and draws a gradient and a background scene. It
 * lays a centred role card and an accept button over them, with a message and a native ad beneath.
 * Both the button and dismissing the card call handleAccept. That function logs the click, records
 * the role as feedback, navigates to the wiki_detail route and requests a full-screen ad.
 */
package app.guess

import ads.AdManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.home.Analytics
import app.feedback.ui.FeedbackStateHolder
import app.layout.ButtonDefaults2
import app.layout.LabeledButton
import app.layout.WrapContent
import ads3.nativeAd
import app.rating.AdCardWithBottomAction
import app.scene.HeroesBackgroundScene
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography
import app.wiki.RoleInfo
import com.fennotix.compose.ui.wiki.R

@Composable
fun WikiDetailScreen(role: RoleInfo, show: MutableState<Boolean>) {
    // Dismissing the card goes through the same handleAccept as the button, so closing it counts
    // as accepting the role.
    AdCardWithBottomAction(show, onDismiss = { handleAccept(role) }) {
        // 详情页面内容
        LaunchedEffect(Unit) { Analytics.logEvent("game_passed", role.name) }
        // Has no children; it only paints a vertical gradient from the primary colour to the
        // background colour.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background))
                ), contentAlignment = Alignment.TopStart
        ) {
        }
        // 背景
        HeroesBackgroundScene(R.raw.a, Modifier.fillMaxSize(), 0.dp, ContentScale.Crop)
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // weight(1f) gives this box whatever height remains after the lower column is
            // measured, so the message and ad keep their natural size.
            Box(Modifier.weight(1f), Alignment.TopStart) {
                // 中心卡片
                RoleCard(
                    roleInfo = role,
                    modifier = Modifier
                        .fillMaxWidth(0.618f)
                        .align(Alignment.Center))
                // 底部操作按钮
                WrapContent {
                    // Aligned to the bottom centre of the weighted box, with its scale taken from
                    // ButtonDefaults2.animatedScale().
                    LabeledButton(
                        text = "收下《${role.name}》",
                        onClick = { handleAccept(role) },
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .scale(ButtonDefaults2.animatedScale())
                            .fillMaxWidth()
                            .padding(16.dp))
                }
            }
            Column(
                modifier = Modifier.background(ThemeTokens.colors.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = RescueConfig.rescueMessageProvider(role.name),
                    color = ThemeTokens.colors.onBackground,
                    textAlign = TextAlign.Center,
                    style = ThemeTokens.typography.subtitle2,
                    modifier = Modifier
                        .background(ThemeTokens.colors.background)
                        .alpha(0.8f)
                        .fillMaxWidth()
                )
                nativeAd("wikiGuess")
            }
        }
    }
}
// region 行为
private fun handleAccept(role: RoleInfo) {
    Analytics.logEvent("click", "收下")
    // setFeedback stores the role first, and navigation is then started on the object it returns.
    FeedbackStateHolder.setFeedback(role).navigateTo("wiki_detail")
    AdManager.showFullAd("收下", 3) {
    }
}
// endregion
