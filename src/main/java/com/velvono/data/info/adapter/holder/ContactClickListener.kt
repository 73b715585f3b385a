/*
 * Routes a click on a comment: the current user's own comment opens settings, and any other passes
 * its contact to AdTracker.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.CommentInfo
import com.velvono.ui.fragment.MainSettingFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.AdTracker

internal class ContactClickListener(val element: CommentInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (LoginAPI.isMe(element)) {
            // If no fragment is on top, the click does nothing.
            FragmentLauncher.topFragment()?.start(MainSettingFragment.newInstance())
        } else {
            AdTracker.openContact(element.contact)
        }
    }
}
