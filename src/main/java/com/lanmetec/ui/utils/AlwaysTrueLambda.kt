/*
 * A shared Int predicate that accepts every value by returning true.
 */
package com.lanmetec.ui.utils

internal object AlwaysTrueLambda : (Int) -> Boolean {
    override fun invoke(p1: Int): Boolean = true
}
