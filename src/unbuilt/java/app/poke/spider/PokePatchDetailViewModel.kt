/*
 * Shows a patch-note item with each Pokémon name in its HTML replaced by a 32-pixel icon image.
 * Once the web view is ready, it loads the role list on the IO dispatcher, rewrites the item's
 * HTML and publishes it through headers, which the composable content shows in a dialog.
 */
package app.poke.spider

import ads.AssetLoader
import androidx.compose.runtime.Composable
import app.bilibili.MediaDetailViewModel
import app.bilibili.StateDialog
import app.poke.data.PokeRepositoryImpl
import app.wiki.RoleInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import spider.Media

class PokePatchDetailViewModel : MediaDetailViewModel() {
    private var cachedPokemon: List<RoleInfo>? = null

    override fun setCurrentMedia(media: Media) {
        super.setCurrentMedia(media)
        yLogger().info { "setup ${media.title}" }
        webViewController.setOnReady {
            var s = media.html
            val roles = loadAllPokemon()
            for (role in roles) {
                // Names are replaced in list order, across the whole string, each time it occurs.
                s = s.replace(role.name, iconTag(role.icon))
            }
            headers.value = s
        }
    }

    suspend fun loadAllPokemon(): List<RoleInfo> = withContext(Dispatchers.IO) {
        // The first call fetches with both arguments zero and stores the list, and later calls
        // reuse it.
        cachedPokemon ?: PokeRepositoryImpl("music/poke.mp3").fetchRoles(0, 0).apply {
            cachedPokemon = this
        }
    }

    private fun iconTag(icon: String): String {
        val src = AssetLoader.getRealAssetPath(icon)
        return """<img src="$src" width="32" height="32"/>"""
    }

    override val content: @Composable () -> Unit
        get() = {
            StateDialog(headers)
        }
}
