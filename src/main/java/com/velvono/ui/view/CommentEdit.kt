package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.velvono.common.R

class CommentEdit : ViewGroup {
    constructor(context: Context) : super(context)
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.comment_edit, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommentEdit)
        a.getBoolean(R.styleable.CommentEdit_input, true)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }
}
