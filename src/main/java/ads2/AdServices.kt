/*
 * Exposes the process-wide facade and logger, both resolved lazily through LoggerFactory on first
 * access.
 */
package ads2

private val adFacadeLazy: Lazy<AdFacade> = LoggerFactory.lazyService()
private val loggerLazy: Lazy<LogSink> = LoggerFactory.lazyNamed("mandi_ad")

val adFacade: AdFacade
    get() = adFacadeLazy.value

val logger: LogSink
    get() = loggerLazy.value
