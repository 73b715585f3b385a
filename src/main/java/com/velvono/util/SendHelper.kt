package com.velvono.util

import android.widget.TextView
import com.velvono.ui.fragment.SendMsgFragment.SendType

/** The send bar under a list: its text field (with the hint), prefix and send button; hands the typed text to the listener. */
class SendHelper {
    private var hintView: TextView? = null
    private var hint = ""
    private var prefix = ""
    private var imageCount = 0
    private var sending = false
    private var commentUser = 0L
    private var onSend: (String, ArrayList<String>) -> Unit = { _, _ -> }

    fun setHintView(view: TextView?) {
        hintView = view
        view?.hint = hint
    }

    fun setHint(text: String) {
        hint = text
        hintView?.hint = text
    }

    /** Puts [text] into the text field. */
    fun setContent(text: String) {
        hintView?.text = text
    }

    fun setSendType(type: SendType) {}

    fun setPrefix(text: String) {
        prefix = text
    }

    fun getPrefix() = prefix

    /** The comment a reply answers (0: a new comment). */
    fun setCommentUser(commentId: Long) {
        commentUser = commentId
    }

    fun getCommentUser() = commentUser

    var shareTitle = ""
    var shareContent = ""

    fun bindSendButton(button: TextView?, type: SendType, text: String) {
        button?.text = text
        button?.setOnClickListener { send(hintView?.text?.toString() ?: "") }
    }

    fun setOnSendListener(listener: (String, ArrayList<String>) -> Unit) {
        onSend = listener
    }

    fun send(content: String, urls: ArrayList<String> = ArrayList()) = onSend(content, urls)

    fun setImageCount(count: Int) {
        imageCount = count
    }

    fun startSending() {
        sending = true
    }

    fun finishSending() {
        sending = false
        setContent("")
    }

    fun updateProgress(progress: Int) {}
}
