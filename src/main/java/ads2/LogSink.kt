/*
 * Logging contract that takes messages as lambdas. Every alias forwards to logDebug except error,
 * which forwards to logError.
 */
package ads2

interface LogSink {

    fun logDebug(msg: () -> String?)

    fun logError(msg: () -> String?)

    fun debug(msg: () -> String?) = logDebug(msg)

    fun error(msg: () -> String?) = logError(msg)

    fun log(msg: () -> String?) = logDebug(msg)

    fun info(msg: () -> String?) = logDebug(msg)

    fun d(msg: () -> String?) = logDebug(msg)
}
