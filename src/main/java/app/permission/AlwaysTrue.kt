/*
 * A function object that returns true for any Int input.
 */
package app.permission

internal object AlwaysTrue : Function1<Int, Boolean> {
	override operator fun invoke(it: Int) = true
}
