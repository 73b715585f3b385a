/*
 * Draws a full-width, single-line button. Its click sets a stored flag for every rating, opens the
 * store for ratings of 4.0 or more, and then runs the callback held in the shared reference, which
 * must be non-null by then. The rating is read when the button is clicked, not when it is
 * composed, so it reflects the latest state.
 */
package app.rating

import ads2.BitmapLoader
import ads2.ExternalLinks
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.fennotix.compose.ui.R
import java.util.concurrent.atomic.AtomicReference
import app.layout.LabeledButton

class RatingSubmitContent(
    private val context: Context,
    private val onSubmit: AtomicReference<(() -> Unit)?>,
    private val rating: MutableState<Float>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LabeledButton(
            text = BitmapLoader.getStringResource(R.string.e),
            modifier = Modifier
                
                .fillMaxWidth(),
            maxLines = 1,
            onClick = {
                prefs.putBoolean("is_five_stared", true)
                // Ratings of four stars or more lead to the store page
                if (readRating(rating) >= 4.0f) {
                    // For example, 4.0 opens the store and 3.5 does not.
                    ExternalLinks.openStore(context)
                }
                onSubmit.get()!!.invoke()
            }
        )
    }
}
