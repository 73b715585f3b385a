/*
 * Gives a shared scan-completion listener whose callback ignores the scanned path and URI.
 */
package com.velvono.ui.fragment

import android.media.MediaScannerConnection
import android.net.Uri

internal object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
