/*
 * Hosts the input bar for messages, search or filtering: an edit text, a send button, an add-image
 * button and a container for chosen images. onCreateView inflates the layout and fills the
 * lateinit view fields, and onActivityCreated then passes those views to a SendMsgHelper. It also
 * applies the default text and hint from the arguments, picks the helper's mode from the SendType,
 * and then shows a banner ad. Picked image paths come back through onActivityResult and go to the
 * same helper. The companion's pendingContent is shared by all instances and keeps a draft between
 * them.
 */
package com.velvono.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.ui.base.BaseFragment
import com.velvono.util.SendMsgHelper

/**
 * 发送消息的视图，即一个 Edittext，一个发送键，一个添加图片键
 *
 */
open class SendMsgFragment : BaseFragment() {

    companion object {
        private val argDefaultContent = "arg_default_content"
        private val argHint = "arg_hint"
        private val argSendType = "arg_send_type"

        /**
         * Activity 退出后，这里留住内容
         */
        var pendingContent: String = ""

        /**
         * The callback is assigned straight to the returned instance and is not put in the bundle.
         * An instance created any other way keeps the no-op default.
         */
        fun newInstance(
            type: SendType,
            callback: (String, ArrayList<String>) -> Unit,
            defultContent: String,
            hint: String
        ): SendMsgFragment {
            val bundle = Bundle().apply {
                putString(argDefaultContent, defultContent)
                putString(argHint, hint)
                // SendType is an enum, so it is Serializable and can go into the bundle as it is.
                putSerializable(argSendType, type)
            }
            val fragment = SendMsgFragment()
            fragment.arguments = bundle
            fragment.callback = callback
            return fragment
        }
    }

    enum class SendType {
        MESSAGE, SEARCH, FILTER
    }

    /**
     * No-op default, so the submit and filter paths can call it even when newInstance did not
     * supply one.
     */
    private var callback: (String, ArrayList<String>) -> Unit = { content, urls -> }

    lateinit var mEditText: EditText
    lateinit var mSend: TextView

    lateinit var mAddImgBtn: View
    lateinit var mContainImgs: ViewGroup

    lateinit var mWrap: View

    private val helper = SendMsgHelper()

    fun getHelper() = helper



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the whole window so the soft keyboard does not resize or pan it. This runs before
        // the null-activity check.
        _mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (activity == null) return
        // The helper is attached first, then bound to the edit text, before any setText or setHint
        // call below uses it.
        helper.attach(this)
        helper.bindEditText(mEditText)

        // init data
        arguments?.apply {
            getString(argDefaultContent)?.let { helper.setText(it) }
        }

        arguments?.apply {
            getString(argHint)?.let { helper.setHint(it) }
        }

        // A non-blank draft overrides the default content. For example, default "abc" with
        // pendingContent "xy" shows "xy".
        if (pendingContent.isNotBlank()) {
            helper.setText(pendingContent)
        }
        // Runs after the text and hint are in place, so the state reflects the starting content.
        helper.refreshState()

        helper.bindSendButton(mSend)
        helper.bindAddImgButton(mAddImgBtn)
        // The tinted add-image icon is only applied when the view is an ImageView.
        if (mAddImgBtn is ImageView) {
            (mAddImgBtn as ImageView).setImageDrawable(Res.drawable(R.drawable.ic_add_img, R.color.icon_tint))
        }
        helper.bindContainImgs(mContainImgs)
        // After a submit the draft is cleared, so the next instance does not restore it.
        helper.setSubmitListener { content, urls ->
            callback(content, urls)
            pendingContent = ""
        }

        // A tap on the wrap view runs the helper's clearAction, then saves whatever getContent
        // returns as the shared draft.
        mWrap.setOnClickListener {
            helper.clearAction.invoke()
            pendingContent = helper.getContent()
        }

        arguments?.apply {
            // FILTER sets search mode plus a filter callback that forwards the text with an empty
            // URL list. SEARCH sets only search mode, and MESSAGE sets message mode. With no type
            // in the arguments, no mode is set.
            getSerializable(argSendType)?.let {
                if (it == SendType.FILTER) {
                    helper.setSearchMode()
                    helper.setFilterCallback { content ->
                        callback(content, arrayListOf())
                    }
                } else if (it == SendType.SEARCH) {
                    helper.setSearchMode()
                } else if (it == SendType.MESSAGE) {
                    helper.setMessageMode()
                }
            }


        }

        // Called after every bind and mode call above.
        helper.finishSetup()
        // The layout must contain a contain_ad LinearLayout, because the !! throws if the lookup
        // returns null.
        val wrapView: LinearLayout = requireView().findViewById(R.id.contain_ad)!!
        AdMgr.showBanner(_mActivity, wrapView)


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful PICK_IMGS result that carries data is handled. The paths are read from
        // the "result" string-list extra.
        if (requestCode == RequestCode.PICK_IMGS && resultCode == Activity.RESULT_OK && data != null) {
            val pathList = data.getStringArrayListExtra("result")
            helper.addImages(pathList)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every lookup uses !!, so each id must exist in fragment_send_msg. These fields must be
        // set here before onActivityCreated reads them.
        val view = inflater.inflate(R.layout.fragment_send_msg, null, false)
        mEditText = view.findViewById(R.id.edit_text)!!
        mSend = view.findViewById(R.id.send)!!
        mAddImgBtn = view.findViewById(R.id.add_img)!!
        mContainImgs = view.findViewById(R.id.contain_imgs)!!
        mWrap = view.findViewById(R.id.wrap)!!
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
