package app.feedback.ui

import android.net.Uri

// 上传文件对话框完成后执行操作
internal object UploadCallback: (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        onFileChosen(uri)
    }

    fun onFileChosen(uri: Uri?) {
        ClausePredicate.getLogger()
                .log({ "uploadMessage?.onReceiveValue($uri)" })
        if (uri == null) {
            getFilePathCallback()?.onReceiveValue(null) // 清空数据
            getFileUriCallback()?.onReceiveValue(null) // 清空数据
        } else {
            getFilePathCallback()?.onReceiveValue(arrayOf(uri))
            getFileUriCallback()?.onReceiveValue(uri)
        }
        setFilePathCallback(null)
        setFileUriCallback(null)
    }

}
