/*
 * Builds the Koin module that binds each interface to a single shared implementation.
 */
package ads2

import ads.Registry
import ads.RegistryApi
import cache.AnalyticsTracker
import org.koin.dsl.bind
import org.koin.dsl.module

object AppModules {

    /**
     * This is a getter, so every access builds a new module object rather than reusing one.
     */
    val appModule get() = module {
        // the tag argument is required but not applied to the logger
        single { (tag: String) -> TagLogger() } bind LogSink::class
        single { EmptyConfig() } bind ConfigMarker::class
        single { Registry() } bind RegistryApi::class
        single { EmptyRemoteConfig() } bind RemoteConfigMarker::class
        single { NoOpTracker() } bind AnalyticsTracker::class
        // The AdManager singleton is the object served whenever AdFacade is injected.
        single { AdManager() } bind AdFacade::class
        single { EmptyRegistry() } bind RegistryMarker::class
        single { EmptyFlags() } bind FlagsMarker::class
        single { object : FlagsMarker {} } bind FlagsMarker::class
        // The factory creates a new RemoteSource for each request. fetch and read return empty
        // strings, and put returns the same source, so calls can be chained.
        factory {
            object : RemoteSource {
                override suspend fun fetch(timeout: Long): String = ""

                override suspend fun put(key: String, value: String): RemoteSource = this

                override suspend fun read(key: String): String = ""
            }
        } bind RemoteSource::class
    }
}
