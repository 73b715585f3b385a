/*
 * Composable that draws an ad through adBlock, with its height taken from a shared float box.
 */
package ads3

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Ref

internal class AdInfoItem(private val height: Ref.FloatRef) {
    @Composable
    operator fun invoke(adInfo: AdInfo) {
        // The height is read from the box each time this runs, so it uses whatever value was last
        // written there, not the value at construction.
        adBlock(adInfo, modifier = Modifier.height(Dp(height.element)))
    }
}
