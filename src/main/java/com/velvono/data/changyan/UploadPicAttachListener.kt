/*
 * Passes the SDK attachment-upload result for a compressed picture, unchanged, to the listener of
 * the CommentAPIUploadPicClosure reached through parent.parent, and logs the compressed path on
 * success.
 */
package com.velvono.data.changyan

import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import com.zyyoona7.extensions.h

internal class UploadPicAttachListener(private val parent: UploadPicOnSucceed, private val compressPath: String) : CyanRequestListener<AttachementResp> {
    override fun onRequestFailed(e: CyanException) {
        parent.parent.listener.onRequestFailed(e)
    }

    override fun onRequestSucceeded(attachementResp: AttachementResp) {
        h.h("uploadPic OnSucceed compressImg ${compressPath}")
        parent.parent.listener.onRequestSucceeded(attachementResp)
    }

}
