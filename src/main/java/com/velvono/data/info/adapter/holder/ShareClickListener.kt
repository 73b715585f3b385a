/*
 * Any click shows the dialog from DialogHelper, whichever view was clicked.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.util.DialogHelper

internal object ShareClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DialogHelper.show()
    }
}
