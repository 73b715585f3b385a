/*
 * Counts the entries of a preview parameter provider by handing its values sequence to
 * SequenceUtils.count, with countValuesOf giving the same result under a second name.
 */
package app.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import java.io.IOException
import sequences.SequenceUtils

class PreviewParameterCounter<T>() {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun countValues(provider: PreviewParameterProvider<*>): Int {
            return SequenceUtils.count(provider.values)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun countValuesOf(provider: PreviewParameterProvider<*>): Int {
            return countValues(provider)
        }
    }
}
