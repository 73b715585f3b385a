/*
 * Creates list view models bound to the one spider given at construction.
 */
package com.fennotix.wiki.ui.media

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import z4.Spider

class MediaListViewModelFactory(private val spider: Spider) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Returns a MediaListViewModel for any requested class and does not use extras.
        return MediaListViewModel(spider) as T
    }
}
