package app.guess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.style.TextAlign
import app.layout.WrapContent
import app.layout.scaleAnimate
import app.theme.ThemeTokens
import app.theme.typography
import app.wiki.RoleInfo
import java.util.concurrent.atomic.AtomicReference

internal class OutlinedButtonContent(
    private val question: RoleInfo,
    private val current: AtomicReference<RoleInfo?>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        val lg = logger
        lg.log(ScaleAnimateLabel)
        WrapContent {
            val lg = logger
            lg.log(ScaleAnimateInsideLabel)
            Text(
                question.name,
                style = ThemeTokens.typography.subtitle1,
                modifier = with(p1) {
                    Modifier.scale(
                        scaleAnimate(
                            RescueConfig.highlightedNames.contains(current.get()!!.name) && current.get()!!.name == question.name
                        )
                    ).weight(1f)
                },
                textAlign = TextAlign.Center
            )
        }
    }
}
