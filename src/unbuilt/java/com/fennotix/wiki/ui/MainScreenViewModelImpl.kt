/*
 * Holds a fixed list of three sample media entries inside a ViewModel, built lazily and kept
 * private to the class.
 */
package com.fennotix.wiki.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import c5.MediaKind
import c5.MediaObject

open class MainScreenViewModelImpl : ViewModel() {

    /**
     * The lazy delegate builds the list once, on first access, and returns that same list
     * afterwards.
     */
    private val items: List<MediaObject> by lazy {
        // Ids 1 to 3 pair with a label and a MediaKind factory of the same name, and all three
        // share one thumbnail URL; each entry gets its own mutableStateOf("") so their states
        // change independently.
        listOf(
            MediaObject(
                1,
                "pokemon",
                "https://upload.wikimedia.org/wikipedia/commons/thumb/d/da/Pittura-Painting3.JPG/200px-Pittura-Painting3.JPG",
                mutableStateOf(""),
                MediaKind.pokemon()
            ),
            MediaObject(
                2,
                "patch",
                "https://upload.wikimedia.org/wikipedia/commons/thumb/d/da/Pittura-Painting3.JPG/200px-Pittura-Painting3.JPG",
                mutableStateOf(""),
                MediaKind.patch()
            ),
            MediaObject(
                3,
                "news",
                "https://upload.wikimedia.org/wikipedia/commons/thumb/d/da/Pittura-Painting3.JPG/200px-Pittura-Painting3.JPG",
                mutableStateOf(""),
                MediaKind.news()
            )
        )
    }
}
