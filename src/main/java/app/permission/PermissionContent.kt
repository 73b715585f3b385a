/*
 * Composes the permission screen as a full-size gradient column hosting a collapsing toolbar. It
 * shares its launcher, permission array and the AtomicReference state holders with
 * PermissionListContent and ToolbarActions, so all of them read and write the same holders.
 */
package app.permission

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
import app.theme.ThemeTokens
import toolbar.CollapsingToolBar
import java.util.concurrent.atomic.AtomicReference

/**
 * The AtomicReference fields are only passed on here; they are never dereferenced.
 */
internal class PermissionContent(
	private val launcher: ActivityResultLauncher<Array<String>>,
	private val permissions: Array<String>,
	private val showAccept: Boolean,
	private val permissionsGranted: AtomicReference<ArrayList<String>?>,
	private val context: Context,
	private val accepted: AtomicReference<MutableState<Boolean>?>,
	private val checked: AtomicReference<MutableState<Boolean>?>
) {
	@Composable
	operator fun invoke() {
		// The gradient runs from the theme's primary colour to its background colour. Because the
		// click modifier comes after the padding, only the area inside the padding reacts to taps.
		Column(
			modifier = Modifier
				.background(
					Brush.verticalGradient(
						colors = listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background)
					)
				)
				.padding(ThemeTokens.spacing.mediumSpacing)
				.fillMaxSize().clickable(onClick = LaunchPermissionsAction(launcher, permissions)),
			Arrangement.Center,
			Alignment.CenterHorizontally

		) {
			// Both slot lambdas create a new helper on each composition and call it with the
			// lambda receiver. this@Column hands over the outer ColumnScope so ToolbarActions can
			// apply weight.
			CollapsingToolBar(
				{ PermissionListContent(showAccept, permissionsGranted, launcher, permissions)(this) },
				{ ToolbarActions(this@Column, showAccept, context, accepted, checked, launcher, permissions)(this) }
			)
		}


	}
}
