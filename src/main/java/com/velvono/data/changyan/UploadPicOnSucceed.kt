/*
 * Receives the compressed image path from Res.compressImg and uploads that file through
 * CySdk.INSTENCE, with UploadPicAttachListener handling the response.
 */
package com.velvono.data.changyan

import com.zyyoona7.extensions.h
import java.io.File

internal class UploadPicOnSucceed(val parent: CommentAPIUploadPicClosure) : (String) -> Unit {
    override fun invoke(compressPath: String) {
        h.h("uploadPic OnSucceed compressImg ${parent.filePath} $compressPath")
        CySdk.INSTENCE!!.attachUpload(File(compressPath), UploadPicAttachListener(this, compressPath))
    }
}
