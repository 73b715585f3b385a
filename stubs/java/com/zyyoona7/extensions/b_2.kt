// Replacement for the zyyoona7 Kotlin extensions' time helper `b_2` (e() = the current time in ms).
package com.zyyoona7.extensions

object b_2 {
    fun e(): Long = System.currentTimeMillis()
}
