/*
 * Gives a shared zero-argument action that asks FragmentLauncher to start FeedbackActivity each
 * time it is invoked.
 */
package com.velvono.ui.fragment

import com.velvono.ui.FeedbackActivity
import com.velvono.ui.fragment.navigation.FragmentLauncher

internal object OpenFeedbackAction : () -> Unit {
    override fun invoke() {
        FragmentLauncher.startActivity(FeedbackActivity::class.java)
    }
}
