/*
 * ViewModel holding Compose state: a retry count starting at 20 and a loaded flag starting false.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class AdLoaderViewModel : ViewModel() {
    private var retryCount = mutableStateOf(20)
    private var isLoaded = mutableStateOf(false)
}
