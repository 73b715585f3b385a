package app.rating

import ads2.BitmapLoader
import ads2.ShopJsonWriter
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import com.fennotix.compose.ui.R
import java.util.concurrent.atomic.AtomicReference
import app.layout.ButtonDefaults2
import layout.LabeledButton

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
                .scale(ButtonDefaults2.scale())
                .fillMaxWidth(),
            maxLines = 1,
            onClick = {
                preferences.putBoolean("is_five_stared", true)
                // Ratings of four stars or more lead to the store page
                if (getRating(rating) >= 4.0f) {
                    ShopJsonWriter.openStore(context)
                }
                onSubmit.get()!!.invoke()
            }
        )
    }
}
