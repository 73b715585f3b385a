/*
 * Builds retry log text; each instance reports the tag, the current count and the load state, and
 * the companion gives a fixed message for an ad that has already loaded.
 */
package ads3

import androidx.compose.runtime.MutableState
import ads2.BaseAdController
import kotlin.jvm.internal.Ref

internal class RetryLogMessage(
    private val tag: String,
    private val count: Ref.ObjectRef<MutableState<Int>>,
    private val controller: BaseAdController<*>,
) : () -> String {
    /**
     * The count and isLoaded are read when the text is built, so the log shows their current
     * values, not the values at construction.
     */
    override fun invoke(): String =
        "adLoader Retry $tag " + count.element.value + " result = " + controller.isLoaded

    /**
     * The companion is itself a string supplier, so the class name can be passed wherever a
     * message is expected.
     */
    companion object : ()-> String {
        override fun invoke(): String {
            return "adLoader Retry , has loaded ! return !"
        }
    }
}
