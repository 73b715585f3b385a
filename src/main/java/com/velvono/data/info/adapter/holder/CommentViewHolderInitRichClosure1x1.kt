package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.util.DialogHelper

internal object CommentViewHolderInitRichClosure1x1 : View.OnClickListener {
    override fun onClick(v: View?) {
        DialogHelper.show()
    }
}
