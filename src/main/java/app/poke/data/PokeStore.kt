package app.poke.data

import ads2.LoggerFactory
import app.wiki.Updatable

/**
 * The newer text of a wiki asset, handed out by the remote config under the asset's file name ("" when there is none).
 */
class PokeStore(private val filename: String) : Updatable {
    override suspend fun update(): String = LoggerFactory.lazyConfigStore().value.getString(filename, "")
}
