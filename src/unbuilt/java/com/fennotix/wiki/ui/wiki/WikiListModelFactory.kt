/*
 * Gives ViewModelProvider WikiViewModel instances that all share the one injected repository.
 */
package com.fennotix.wiki.ui.wiki

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import b5.WikiRepository

class WikiListModelFactory(private val repository: WikiRepository): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so every request gets a WikiViewModel; erasure makes the
        // cast to T unchecked.
        return WikiViewModel( repository) as T
    }
}
