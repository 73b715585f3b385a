package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.velvono.data.Res

/** A toolbar button: an icon over its text; the active form is the same button shown in use. */
class ToolbarTab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun init(drawableId: Int, text: String) {
        this.text = text
        setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0)
    }

    fun initActive(drawableId: Int, text: String) {
        init(drawableId, text)
        isSelected = true
    }
}
