/*
 * Builds a view model by reflection from the stored class name through its no-argument
 * constructor, whatever modelClass is requested.
 */
package app.bilibili

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MediaDetailViewModelFactory(private val vmClassName: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return Class.forName(vmClassName).newInstance() as T
    }
}
