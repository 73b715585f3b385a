package com.velvono.util

/** Counts the user's actions (the home's row taps) since [start] or the last [reset]. */
class ActionCounter {
    private var actions = 0

    fun start() = reset()

    /** Counts one more action; the number counted so far. */
    fun count(): Int = ++actions

    fun reset() {
        actions = 0
    }
}
