/*
 * Draws the toolbar's action area: an optional Close/Accept row, a Continue button and a
 * DocumentView. Each button's click handler is an action object built from the shared holders,
 * context, launcher and permissions passed in by PermissionContent.
 */
package app.permission

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import toolbar.BannerToolBarScope
import app.navigation2.DocumentView
import app.layout.SizedSpacer
import java.util.concurrent.atomic.AtomicReference

/**
 * scope is the outer Column's scope, supplied by the caller; toolbarScope is accepted but never
 * read.
 */
internal class ToolbarActions(
	private val scope: ColumnScope,
	private val showAccept: Boolean,
	private val context: Context,
	private val accepted: AtomicReference<MutableState<Boolean>?>,
	private val checked: AtomicReference<MutableState<Boolean>?>,
	private val launcher: ActivityResultLauncher<Array<String>>,
	private val permissions: Array<String>
) {
	@Composable
	operator fun invoke(toolbarScope: BannerToolBarScope) {
		Column(
			scope.run {
				// weight is only defined inside ColumnScope, so the modifier is built within
				// scope. This makes the column fill the leftover height of the outer Column.
				Modifier.fillMaxWidth(1f).padding(top = 12.dp).weight(1f)
			},
			Arrangement.Top,
			Alignment.Start
		) {
			// Close / accept row is only shown while the privacy terms still need accepting
			if (showAccept) {
				Row(
					Modifier.fillMaxWidth(1f),
					horizontalArrangement = Arrangement.Start
				) {
					// Both buttons use weight 1f, so they split the row width evenly after the
					// 12dp spacer.
					OutlinedButton(
						FinishActivityAction(context),
						Modifier.weight(1f).padding(0.dp)
					) {
						Text(text = "Close")
					}
					Spacer(Modifier.size(12.dp))
					// This handler receives only the accepted holder.
					Button(
						AcceptPrivacyAction(accepted),
						Modifier.weight(1f)
					) {
						Text(text = "Accept")
					}
				}
			}
			// Continue is shown whether or not showAccept is set.
			Button(
				ContinueOrRequestAction(
					checked, context, launcher, permissions
				),
				Modifier.fillMaxWidth(1f)
			) {
				Text(text = "Continue")
			}


			SizedSpacer(12)
			// Within this column, DocumentView takes all the height left below the buttons and the
			// spacer.
			DocumentView(modifier = Modifier.weight(1f))

		}
	}

}
