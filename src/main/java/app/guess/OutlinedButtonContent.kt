/*
 * Draws the label of one answer button: the answer's name, centred, filling the row's remaining
 * width through weight(1f). It logs once before WrapContent and once inside it. The text is scaled
 * by scaleAnimate, which gets true only when the current question's name is in
 * RescueConfig.highlightedNames and equals this answer's name.
 */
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
    private val answer: RoleInfo,
    private val question: AtomicReference<RoleInfo?>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        logger.log(ScaleAnimateLabel)
        WrapContent {
            logger.log(ScaleAnimateInsideLabel)
            Text(
                answer.name,
                style = ThemeTokens.typography.subtitle1,
                modifier = with(rowScope) {
                    Modifier.scale(
                        scaleAnimate(
                            RescueConfig.highlightedNames.contains(question.get()!!.name) && question.get()!!.name == answer.name
                        )
                    ).weight(1f)
                },
                textAlign = TextAlign.Center
            )
        }
    }
}
