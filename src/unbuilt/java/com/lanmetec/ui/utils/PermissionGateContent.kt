/*
 * Draws a full-screen permission screen as a composable function object: a centered gradient
 * column that hosts a collapsing toolbar. The launcher and permission array go to the tap action
 * and to both toolbar pieces. The atomic references carry the pending permission list and the
 * accept and continue flags, which are shared with those child contents.
 */
package com.lanmetec.ui.utils

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import collapsing.CollapsingToolBar
import dimens.Dimens
import dimens.toDp
import java.util.concurrent.atomic.AtomicReference

internal class PermissionGateContent(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val permissions: Array<String>,
    private val showPrivacyChoice: Boolean,
    private val pendingPermissions: AtomicReference<ArrayList<String>?>,
    private val context: Context,
    private val acceptState: AtomicReference<MutableState<Boolean>?>,
    private val continueState: AtomicReference<MutableState<Boolean>?>,
) : @Composable () -> Unit {

    /**
     * The gradient colors are read from MaterialTheme during composition, so the screen fades from
     * the theme's primary color to its background color.
     */
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background)
                    )
                )
                .padding(toDp(Dimens.pagePadding))
                .fillMaxSize()
                // Tapping anywhere on the screen requests the permissions again
                .clickable(onClick = PermissionLaunchButtonAction(launcher, permissions)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The header gets the privacy flag and pending permissions, and the body gets this
            // ColumnScope plus the shared accept and continue state holders.
            CollapsingToolBar(
                PermissionListContent(showPrivacyChoice, pendingPermissions, launcher, permissions),
                content = PermissionColumnContent(
                    this,
                    showPrivacyChoice,
                    context,
                    acceptState,
                    continueState,
                    launcher,
                    permissions,
                ),
            )
        }
    }
}
