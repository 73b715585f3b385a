/*
 * Uploads one picture: when this callback succeeds, the file is compressed by Res.compressImg,
 * then UploadPicOnSucceed uploads the compressed copy and results reach listener.
 */
package com.velvono.data.changyan

import com.velvono.data.Res
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import com.zyyoona7.extensions.h

/**
 * 先压缩图片，压缩成功后进行上传
 */
class CommentAPIUploadPicClosure(val listener: CyanRequestListener<AttachementResp>,
                                 val filePath: String) : OnSocialCallBack() {

    override fun OnSucceed() {
        try {
            h.h("uploadPic OnSucceed start")
            // activity() must be non-null here, because a NullPointerException from !! is not
            // caught by the CyanException handler.
            Res.compressImg(FragmentLauncher.navigator.activity()!!,
                    filePath, 720, UploadPicOnSucceed(this))
        } catch (e: CyanException) {
            listener.onRequestFailed(e)
        }
    }

    override fun OnFail(msg: String) {
        // OnFail only has a message, so it is wrapped in a new CyanException to match the
        // listener's failure method.
        val e = CyanException()
        e.error_msg = msg
        listener.onRequestFailed(e)
    }
}
