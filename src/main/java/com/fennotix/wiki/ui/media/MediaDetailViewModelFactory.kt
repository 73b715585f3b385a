/*
 * Creates view models by reflection from a class name given at construction.
 */
package com.fennotix.wiki.ui.media

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MediaDetailViewModelFactory(private val vmClassName: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested modelClass is ignored, and the named class needs a no-argument
        // constructor.
        return Class.forName(vmClassName).newInstance() as T
    }
}
