package app.camera

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.LocalSpacing
import app.ui.insetsPadding

class PaddingModifierFactory(
    private val applyStart: Boolean,
    private val applyEnd: Boolean,
    private val applyBottom: Boolean
) : @Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(composed: Modifier): Modifier {
        val modifier =
            composed.padding(insetsPadding(
                spacing = LocalSpacing.current.insets,
                applyStart = applyStart,
                applyEnd = applyEnd,
                applyBottom = applyBottom
            ))
        return modifier
    }
}
