/*
 * Handles taps on the publish button by first checking that no upload is running and that the
 * editor holder reports no error. It then disables the button, shows the progress view, and posts
 * the holder's JSON and content with the uploaded image URL through the fragment's presenter. On
 * failure the button is enabled again and the progress view is hidden. On success the fragment is
 * popped and message 0 is sent to PublishFragment.handler.
 */
package com.velvono.ui.fragment.publish

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.changyan.OnSocialCallBack
import com.zyyoona7.extensions.toast

class SubmitClickListener(private val submitView: View, private val progressView: View, private val fragment: PublishFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        //upload img result

        if (fragment.uploadingPic) {
            fragment.context?.toast(Res.str(R.string.pic_uploading))
            return
        }

        // A null or blank message counts as valid, and a null holder skips this check.
        fragment.holder?.getErrorMsg(fragment.picUrl)?.let {
            if (it.isNotBlank()) {
                fragment.context?.toast(it)
                return
            }
        }

        submitView.isEnabled = false
        progressView.visibility = View.VISIBLE
        // Tapping the progress overlay only hides it; the button stays disabled until a callback
        // re-enables it or the fragment is popped.
        progressView.setOnClickListener { progressView.visibility = View.GONE }

        // For example, picUrl "a" gives ["a"], while a blank picUrl gives null.
        val imgs: JSONArray? = when {
            fragment.picUrl.isNotBlank() -> JSONArray().apply { add(fragment.picUrl) }

            else -> null
        }

        val json: String = fragment.holder?.getPostJson(imgs) ?: ""
        val content: String = fragment.holder?.getPostContent() ?: ""
        // A blank JSON, including the case of a null holder, skips posting and falls through to
        // the reset and error toast below.
        if (json.isNotBlank()) {
            fragment.presenter.post(json, content, object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    fragment.context?.toast(msg)
                    submitView.isEnabled = true
                    progressView.visibility = View.GONE
                }

                override fun OnSucceed() {
                    fragment.context?.toast(Res.str(R.string.publish_succeed))
                    fragment.pop()

                    PublishFragment.handler?.sendEmptyMessage(0)

                }
            })

            return

        }

        submitView.isEnabled = true
        progressView.visibility = View.GONE
        fragment.context?.toast("unknown error")
    }

}
