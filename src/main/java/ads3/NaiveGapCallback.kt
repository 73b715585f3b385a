/*
 * Sets the shared flag to true on each call and ignores the Int value.
 */
package ads3

import kotlin.jvm.internal.Ref

internal class NaiveGapCallback(private val found: Ref.BooleanRef) : (Int) -> Unit {
    override fun invoke(value: Int) {
        found.element = true
    }
}
