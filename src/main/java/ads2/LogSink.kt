package ads2

interface LogSink {

    fun logDebug(msg: () -> String?)

    fun logError(msg: () -> String?)
}
