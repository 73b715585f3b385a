// Replacement for the compose rating-bar library (not served): a row of five stars; a tap sets the rating.
package ratingbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

enum class BarStyle { Default }

enum class StepSize { Default }

@Composable
fun RatingBar(
    value: Float,
    style: BarStyle,
    size: Dp,
    stepSize: StepSize,
    activeColor: Color,
    inactiveColor: Color,
    onValueChange: (Float) -> Unit,
    onRatingChanged: (Float) -> Unit
) {
    Row {
        for (star in 1..5) {
            Text("★", color = if (star <= value) activeColor else inactiveColor, fontSize = size.value.sp,
                modifier = Modifier.clickable {
                    onValueChange(star.toFloat())
                    onRatingChanged(star.toFloat())
                })
        }
    }
}
