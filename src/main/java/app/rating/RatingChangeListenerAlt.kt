/*
 * Works like RatingChangeListener: writes each new value into the shared rating state.
 */
package app.rating

import androidx.compose.runtime.MutableState

class RatingChangeListenerAlt(
    private val rating: MutableState<Float>
) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        writeRating(rating, value)
    }
}
