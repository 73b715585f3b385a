/*
 * Hands each newly created SupportActivity and its saved state to a listener kept in the companion
 * object, when one is set.
 */
package com.velvono.ui

import android.os.Bundle
import me.yokeyword.fragmentation.SupportActivity

class DemoActivity : SupportActivity() {

    interface ActivityCreateListener {
        fun onActivityCreated(activity: SupportActivity, savedInstanceState: Bundle?)
    }

    companion object {
        private var listener: ActivityCreateListener? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener?.onActivityCreated(this, savedInstanceState)

    }

}
