/*
 * Creates a WikiListViewModel backed by a new PokeRepositoryImpl that reads the given asset
 * filename.
 */
package app.poke.data

import androidx.lifecycle.ViewModelProvider
import app.feedback.ui.WikiListViewModel

class PokeViewModelFactory(private val filename: String) : ViewModelProvider.Factory {
    override fun <T : androidx.lifecycle.ViewModel> create(
        modelClass: Class<T>,
        extras: androidx.lifecycle.viewmodel.CreationExtras
    ): T {
        return WikiListViewModel(PokeRepositoryImpl(filename)) as T
    }
}
