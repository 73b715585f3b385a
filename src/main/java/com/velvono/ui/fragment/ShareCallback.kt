/*
 * Reports the result of an OnSocialCallBack operation through FragmentLauncher. Success shows a
 * fixed string resource, and failure shows the message it receives.
 */
package com.velvono.ui.fragment

import com.velvono.common.R
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.ui.fragment.navigation.FragmentLauncher

class ShareCallback internal constructor() : OnSocialCallBack() {
    override fun OnSucceed() {
        FragmentLauncher.showMessageRes(R.string.W)
    }

    override fun OnFail(msg: String) {
        FragmentLauncher.showMessage(msg)
    }
}
