/*
 * Handles a click on a comment's cover: a topic opens the picture viewer on its cover URL, and any
 * other comment opens a profile page for that comment.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.TopicInfo
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.comment.userprofile.ProfileFragment
import com.velvono.ui.fragment.picture.PicturesFragment

internal class CoverClickListener(val element: CommentInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        FragmentLauncher.start(when (element) {
            is TopicInfo -> {
                PicturesFragment.createForUrl(element.cover)
            }
            else -> {
                // The callback given to the profile does nothing.
                ProfileFragment.newInstance(element) { }
            }
        })
    }
}
