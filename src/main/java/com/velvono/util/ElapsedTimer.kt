/*
 * Keeps the span between the last start and stop, read in whole seconds or minutes.
 */
package com.velvono.util

import android.os.SystemClock

/** Measures the time between start() and stop(). */
class ElapsedTimer {
    /**
     * Set at construction, so stop without start measures from creation.
     */
    private var startTime = SystemClock.elapsedRealtime()
    private var elapsed = 0L

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun stop() {
        elapsed = SystemClock.elapsedRealtime() - startTime
    }

    /**
     * Truncates: 119999 ms gives 119 seconds and 1 minute.
     */
    fun elapsedSeconds(): Long = elapsed / 1000

    fun elapsedMinutes(): Long = elapsed / 60000
}
