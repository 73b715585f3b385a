/*
 * isFeatureEnabled always returns false, and runOrSkip returns null without invoking block.
 */
package ads

fun isFeatureEnabled(): Boolean = false

fun <R> runOrSkip(block: () -> R?): R? = null
