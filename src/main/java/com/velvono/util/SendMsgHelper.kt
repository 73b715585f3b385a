package com.velvono.util

import android.content.Context
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvono.data.RequestCode
import com.velvono.ui.base.BaseFragment

/**
 * SendMsgFragment's bar: the text field, the picked pictures (as thumbnails) and the send button, which hands both
 * to the submit listener; in search or filter mode there are no pictures, and a filter hears each change of the text.
 */
class SendMsgHelper {
    private var fragment: BaseFragment? = null
    private var editText: EditText? = null
    private var sendButton: TextView? = null
    private var addImgButton: View? = null
    private var containImgs: ViewGroup? = null
    private val images = ArrayList<String>()
    private var submit: (String, ArrayList<String>) -> Unit = { _, _ -> }
    private var filter: ((String) -> Unit)? = null

    fun attach(fragment: BaseFragment) {
        this.fragment = fragment
    }

    fun bindEditText(editText: EditText) {
        this.editText = editText
    }

    fun setText(text: String) {
        editText?.setText(text)
    }

    fun setHint(text: String) {
        editText?.hint = text
    }

    fun getContent(): String = editText?.text?.toString() ?: ""

    /** Send is on only with a text or a picture to send. */
    fun refreshState() {
        sendButton?.isEnabled = getContent().isNotBlank() || images.isNotEmpty()
    }

    fun bindSendButton(button: TextView) {
        sendButton = button
        button.setOnClickListener {
            submit(getContent(), ArrayList(images))
            setText("")
            images.clear()
            containImgs?.removeAllViews()
            refreshState()
        }
        refreshState()
    }

    fun bindAddImgButton(button: View) {
        addImgButton = button
        button.setOnClickListener { fragment?.let { PhotoPicker.pickPhoto(it, RequestCode.PICK_IMGS) } }
    }

    fun bindContainImgs(container: ViewGroup) {
        containImgs = container
    }

    fun setSubmitListener(listener: (String, ArrayList<String>) -> Unit) {
        submit = listener
    }

    /** Closes the bar (keyboard and page); the text stays for the next time. */
    val clearAction: () -> Unit = {
        editText?.let { (it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0) }
        fragment?.pop()
    }

    fun setSearchMode() {
        addImgButton?.visibility = View.GONE
    }

    fun setMessageMode() {
        addImgButton?.visibility = View.VISIBLE
    }

    fun setFilterCallback(callback: (String) -> Unit) {
        filter = callback
    }

    /** From now on each change of the text updates the send button and reaches the filter. */
    fun finishSetup() {
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshState()
                filter?.invoke(getContent())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    fun addImages(paths: ArrayList<String>?) {
        paths?.forEach { path ->
            images.add(path)
            containImgs?.let { container ->
                container.addView(ImageView(container.context).apply { setImageBitmap(BitmapFactory.decodeFile(path)) },
                        ViewGroup.LayoutParams(120, 120))
            }
        }
        refreshState()
    }
}
