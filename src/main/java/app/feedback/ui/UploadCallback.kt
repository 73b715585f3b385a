/*
 * Delivers a picked file Uri to whichever pending file callbacks exist, then clears both so each
 * request is answered once.
 */
package app.feedback.ui

import android.net.Uri

// 上传文件对话框完成后执行操作
internal object UploadCallback: (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        onFileChosen(uri)
    }

    fun onFileChosen(uri: Uri?) {
        logger()
                .log({ "uploadMessage?.onReceiveValue($uri)" })
        // A null Uri is still forwarded, as null, so waiting callbacks complete.
        if (uri == null) {
            filePathCallback?.onReceiveValue(null) // 清空数据
            fileUriCallback?.onReceiveValue(null) // 清空数据
        } else {
            filePathCallback?.onReceiveValue(arrayOf(uri))
            fileUriCallback?.onReceiveValue(uri)
        }
        // Cleared after delivery, so a later pick cannot reach an already answered callback.
        filePathCallback = null
        fileUriCallback = null
    }

}
