/*
 * Composable that shows AdSection with 4 when showFirst, otherwise 3.
 */
package ads3

import androidx.compose.runtime.Composable

internal class AdSectionContent(private val showFirst: Boolean) {
    @Composable
    operator fun invoke() {
        AdSection(if (showFirst) 4 else 3)
    }
}
