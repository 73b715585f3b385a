/*
 * Supplies a WikiViewModel backed by a FileDataSource built from the given filename, no matter
 * which ViewModel class is requested.
 */
package guide.poke.unite.pokedex.tire.wiki.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.fennotix.wiki.ui.wiki.WikiViewModel
import datasource.FileDataSource

class PokeViewModelFactory(private val filename: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The cast to T is unchecked, so asking for another ViewModel type fails only where the
        // result is used.
        return WikiViewModel(FileDataSource(filename)) as T
    }
}
