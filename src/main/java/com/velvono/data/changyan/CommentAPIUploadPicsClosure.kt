/*
 * Singleton progress callback of type (Int) -> Unit for picture uploads.
 */
package com.velvono.data.changyan

/**
 * 进度条的回调
 */
internal object CommentAPIUploadPicsClosure : (Int) -> Unit {
    override fun invoke(progress: Int) {

    }
}
