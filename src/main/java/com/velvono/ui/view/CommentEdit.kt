/*
 * A ViewGroup that inflates the comment_edit layout into itself, then sizes and places only its
 * first child so that the child fills its whole bounds.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.velvono.common.R

class CommentEdit : ViewGroup {
    constructor(context: Context) : super(context) {
        initView(context)
    }
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.comment_edit, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommentEdit)
        a.getBoolean(R.styleable.CommentEdit_input, true)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measureChildren measures every child, but only child 0 decides this view's size.
        // resolveSize keeps that size within the parent's spec, so a 300px-wide child under an
        // AT_MOST 200 spec gives a width of 200.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val child = getChildAt(0)
        setMeasuredDimension(resolveSize(child.measuredWidth, widthMeasureSpec), resolveSize(child.measuredHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getChildAt(0).layout(0, 0, r - l, b - t)
    }
}
