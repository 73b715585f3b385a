/*
 * Handles one upload result in a multi-picture upload. A success appends the returned URL to the
 * shared uploadUrls list, reports the list size as progress and calls CommentAPI.uploadPics again
 * with the same lists. A failure goes to onSocialCallBack.OnFail.
 */
package com.velvono.data.changyan

import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import com.zyyoona7.extensions.h
import java.util.concurrent.atomic.AtomicReference

/**
 * 上传的请求列表回调
 */
class CommentAPIUploadPicsListener(val onSocialCallBack: OnSocialCallBack, val uploadUrls: ArrayList<String>,
                                   val path: AtomicReference<String?>, val progress: (Int) -> Unit, val filePaths: ArrayList<String>) :
        CyanRequestListener<AttachementResp> {

    override fun onRequestFailed(e: CyanException?) {
        // A null exception or missing message is passed on as an empty string.
        onSocialCallBack.OnFail(e?.error_msg ?: "")
    }

    override fun onRequestSucceeded(resp: AttachementResp?) {
        // A null response is dropped without notifying onSocialCallBack.
        if (resp != null) {
            uploadUrls.add(resp.url)
            h.c("upload path succeed ${path.get()} ${resp.url}", LogConfig.config.logTag())
            progress(uploadUrls.size)
            CommentAPI.uploadPics(filePaths, onSocialCallBack, uploadUrls, progress)
        }
    }
}
