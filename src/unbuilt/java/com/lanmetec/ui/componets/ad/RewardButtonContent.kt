/*
 * Holds a label and click handler as a composable function object; invoking it calls AdButton with
 * them and a pressScale()-based scale modifier.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import widget.AdButton
import widget.pressScale

internal class RewardButtonContent(
    private val label: String,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // pressScale() is called again on every invoke.
        val scaleModifier = Modifier.scale(pressScale())
        AdButton(label, modifier = scaleModifier, onClick = onClick)
    }
}
