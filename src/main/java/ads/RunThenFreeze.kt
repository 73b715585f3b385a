/*
 * Gates closures by elapsed time, keeping timestamps in the shared store under prefixed keys.
 * runInDuration records a key's first-call time and runs its block only while fewer than the given
 * seconds have passed; isAllowedWithin and the isEnabledAfter helpers invert that into a flag that
 * turns true once the window ends. runThenFreezeCounted runs a block at most once per freeze
 * interval per key and counts runs, while unfreeze and getFreezeDuration reset and read that
 * interval. runWhile polls a condition off the main thread and reports on Dispatchers.Main.
 */
package ads

import ads2.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val store by LoggerFactory.createStore()
val logger by LoggerFactory.createLogger("runThenFreeze")
private val shortTimeSeconds = 5 * 60L
private val longTimeSeconds = 60 * 60 * 24L



/**
 * 隔断时间允许的闭包。
 */
fun <R> runInDuration(inKey: String, durationSeconds: Long, block: () -> R): R? {
    val key = "runInDuration_$inKey"
    // -1 marks an unseen key; the first call stores now, so the window starts at first use and is
    // never reset.
    var startTime = store.getLong(key, -1)
    if (startTime < 0) {
        startTime = System.currentTimeMillis()
        store.putLong(key, startTime)
    }
    // Integer division truncates: with durationSeconds 300, a call 299.9 s in gives runGap 299 and
    // still runs.
    val runGap = (System.currentTimeMillis() - startTime) / 1000
    if (runGap < durationSeconds) {
        logger.logDebug { "[$key] succeed             case((runGap$runGap) < $durationSeconds)" }
        return block()
    } else {
        logger.logDebug { "[$key] _failed             case((runGap$runGap) > $durationSeconds)" }
        return null
    }
}

fun isAllowedWithin(inKey: String, durationSeconds: Long): Boolean {
    var allowed = true
    // The block only runs inside the window, so allowed stays true only after it has expired.
    runInDuration(inKey, durationSeconds) {
        allowed = false
    }
    return allowed
}

/**
 * @param freezeSecond 间隔的秒数。
 * 每 key 每间隔秒数执行一次。
 */
fun <R> runThenFreezeCounted(inKey: String, freezeSecond: Long, block: (Int) -> R): R? {
    val key = freezeKey(inKey)
    val countKey = "runThenFreezeCount_$inKey"
    // A non-positive freeze skips the time check, so every call runs and counts.
    if (freezeSecond <= 0) {
        logger.logDebug { "[$key] succeed             case((freezeSecond=$freezeSecond) <=0)" }
    } else {
        val lastTime = store.getLong(key, 0)
        val runGap = (System.currentTimeMillis() - lastTime) / 1000
        // Strictly greater: with freezeSecond 60, a 60 s gap is rejected and 61 s runs; an unset
        // time of 0 lets the first call run.
        if (runGap > freezeSecond) {
            logger.logDebug { "[$key] succeed             case((runGap$runGap) > $freezeSecond)" }
        } else {
            logger.logDebug { "[$key] _failed             case((runGap$runGap) < $freezeSecond)" }
            return null
        }
    }
    store.putLong(key, System.currentTimeMillis())
    // The counter starts at -1, so the first run passes 0.
    val count = store.getInt(countKey, -1) + 1
    store.putInt(countKey, count)
    return block(count)
}

fun unfreeze(inKey: String) {
    val key = freezeKey(inKey)
    store.putLong(key, 0)
}

private fun freezeKey(inKey: String) = "runThenFreeze_$inKey"

fun isEnabledAfterHours(hours: Int): Boolean {
    val key = "enabledAfterHour$hours"
    val totalSecond = hours * 60L * 60L
    return isAllowedWithin(key, totalSecond)
}

fun isEnabledAfterLongTime(inKey: String = "enabledAfterLongTime") = isAllowedWithin(inKey, longTimeSeconds)

fun isEnabledAfterShortTime(inKey: String = "enabledAfterShortTime") = isAllowedWithin(inKey, shortTimeSeconds)

fun getFreezeDuration(inKey: String): Long {
    val key = freezeKey(inKey)
    val lastTime = store.getLong(key, 0)
    val runGap = (System.currentTimeMillis() - lastTime) / 1000
    logger.logDebug { "getFreezeDuration $inKey=$runGap" }
    return runGap
}

fun runWhile(totalTime: Long, gap: Long, requirement: (totalTimeCost: Long) -> Boolean, run: (requirement: Boolean, totalTimeCost: Long) -> Unit) {
    GlobalScope.launch {
        var totalTimeCost = 0L
        var requirementMet = false
        // The condition is checked before each delay: totalTime 1000 and gap 300 check at 0, 300,
        // 600, 900, then stop with cost 1200.
        do {
            val cost = totalTimeCost
            if (requirement(cost)) {
                requirementMet = true
                break
            }
            delay(gap)
            totalTimeCost += gap
        } while (totalTimeCost < totalTime)
        withContext(Dispatchers.Main) {
            logger.logDebug { "runWhile invoke $totalTime gap=$gap totalTimeCost=$totalTimeCost requirement = $requirementMet" }
            run(requirementMet, totalTimeCost)
        }
    }
}
