/*
 * Supplies ViewModelProvider with a WikiListViewModel whose repository reads entries from the
 * asset named by filename, building a new repository on every call.
 */
package app.sticker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.feedback.ui.WikiListViewModel

class StickerViewModelFactory(private val filename: String) : ViewModelProvider.Factory {
    /**
     * 创建新的ViewModel。
     *
     * @param modelClass 要创建的ViewModel类。
     * @return 创建的ViewModel实例。
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // Returns this view model whatever modelClass asks for, through an unchecked cast to T.
        return WikiListViewModel(
            StickerRepositoryImpl(filename)
        ) as T
    }
}
