/*
 * Restarts the app or forwards to another activity. The companion relaunches the package's launch
 * intent tagged with a REBOOT extra. The activity itself starts the class passed in its target
 * extra and then closes.
 */
package com.velvono.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.ui.base.BaseActivity
import com.velvono.util.TagLogger

class RebootActivity : BaseActivity() {
    companion object {

        init {
            val noOp: () -> Unit = {}
        }

        /**
         * Flag held in the companion, so it is shared by every instance for as long as the class
         * stays loaded.
         */
        private var rebooted = false

        fun getRebooted(): Boolean {
            return rebooted
        }

        fun setRebooted(value: Boolean) {
            rebooted = value
        }

        fun restartApp() {
            val context = GlobeSetting.CONTEXT
            // Does nothing when no context is stored. intent!! throws if the package has no launch
            // intent.
            if (null != context) {
                val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent!!.putExtra("REBOOT", "reboot")
                context.startActivity(intent)
            }

        }


        fun restartAppFrom(activity: Activity) {
            restartApp()
        }
    }


    init {
        TagLogger().log(RebootActivity::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reboot)
        val clazz = targetClass
        if (clazz != null) {
            val intent = Intent(this, clazz)
            // Assigning flags replaces any existing flags instead of adding to them. finish runs
            // whether or not a target was given.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        finish()
    }

    open val targetClass: Class<Any>?
        get() {
            return intent.getSerializableExtra("target") as Class<Any>?
        }

}
