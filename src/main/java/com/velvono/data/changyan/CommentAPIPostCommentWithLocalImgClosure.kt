/*
 * A progress callback that receives an integer and does nothing with it.
 */
package com.velvono.data.changyan

internal object CommentAPIPostCommentWithLocalImgClosure : (Int) -> Unit {
    override fun invoke(progress: Int) {}
}
