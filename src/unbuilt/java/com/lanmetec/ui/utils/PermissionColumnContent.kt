/*
 * Supplies the body of a collapsing-toolbar screen as a function object that the toolbar calls in
 * its own scope. It builds a weighted column with an optional row of finish and accept buttons,
 * then a continue button, a gap and a bottom panel. Every click handler is a separate action
 * object, built on each composition from the held context, state references, launcher and
 * permission list.
 */
package com.lanmetec.ui.utils

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.concurrent.atomic.AtomicReference
import panels.BottomPanel
import spacing.VerticalSpace
import toolbar.CollapsingToolBarScope

/**
 * The two AtomicReference state holders are only passed on to the action objects; this class never
 * reads or writes them itself.
 */
internal class PermissionColumnContent(
    private val scope: ColumnScope,
    private val showPrivacyChoice: Boolean,
    private val context: Context,
    private val acceptState: AtomicReference<MutableState<Boolean>?>,
    private val continueState: AtomicReference<MutableState<Boolean>?>,
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val permissions: Array<String>,
) : @Composable CollapsingToolBarScope.() -> Unit {

    @Composable
    override fun invoke(toolbarScope: CollapsingToolBarScope) {
        // Weighted inside the outer column that hosts the collapsing toolbar
        Column(
            modifier = with(scope) {
                // weight is a ColumnScope member, so the stored outer scope is entered with
                // with(scope) to use it; the toolbarScope parameter is not used.
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .weight(1f)
            }
        ) {
            if (showPrivacyChoice) {
                // Both buttons carry weight 1f, so they split the row width equally around the
                // fixed 12dp spacer.
                Row(modifier = Modifier.fillMaxWidth()) {
                    OutlinedButton(
                        onClick = FinishHostActivityAction(context),
                        modifier = Modifier
                            .weight(1f)
                            .padding(0.dp),
                        content = PermissionButtonLabels.finishLabel,
                    )
                    Spacer(Modifier.size(12.dp))
                    Button(
                        onClick = PrivacyAcceptAction(acceptState),
                        modifier = Modifier.weight(1f),
                        content = PermissionButtonLabels.acceptLabel,
                    )
                }
            }
            // Shown whether or not the privacy choice row is present.
            Button(
                onClick = PrivacyContinueAction(continueState, context, launcher, permissions),
                modifier = Modifier.fillMaxWidth(),
                content = PermissionButtonLabels.continueLabel,
            )
            VerticalSpace(12)
            // Weighted inside this column, the panel takes whatever height is left after the
            // buttons and the 12dp space.
            BottomPanel(modifier = Modifier.weight(1f))
        }
    }
}
