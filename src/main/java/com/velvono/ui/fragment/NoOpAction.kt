/*
 * Gives a shared zero-argument action that does nothing when invoked.
 */
package com.velvono.ui.fragment

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
