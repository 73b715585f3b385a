/*
 * Holds a button label and click action, and renders them as a LabeledButton when composed.
 */
package ads3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import app.layout.LabeledButton
import app.layout.ButtonDefaults2

internal class LabeledButtonContent(
    val text: String,
    val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        LabeledButton(
            text,
            onClick = onClick,
            modifier = Modifier.scale(ButtonDefaults2.animatedScale()),
        )
    }
}
