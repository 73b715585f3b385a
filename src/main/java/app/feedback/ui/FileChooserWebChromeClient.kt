/*
 * Answers a page's file-input request by storing the WebView's callback in the package-level
 * filePathCallback and opening the image picker through the launcher. UploadCallback.onFileChosen
 * reads that same variable to deliver the chosen Uri and clear it.
 */
package app.feedback.ui

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher

// 反馈 WebChromeClient
class FileChooserWebChromeClient internal constructor(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        app.feedback.ui.filePathCallback = filePathCallback
        launchImagePicker(launcher)
        return true
    }
}
