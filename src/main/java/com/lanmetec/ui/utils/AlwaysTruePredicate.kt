/*
 * A stateless singleton predicate that accepts every Int, returning true whatever argument it
 * receives.
 */
package com.lanmetec.ui.utils

internal object AlwaysTruePredicate : (Int) -> Boolean {
    override fun invoke(p: Int): Boolean {
        return true
    }

}
