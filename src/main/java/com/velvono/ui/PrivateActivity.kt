/*
 * Abstract entry activity that gates the app on privacy consent. If consent is missing, it shows
 * PrivateFragment in a container. Otherwise it requests permissions and then replaces itself with
 * the activity from createNextIntent. A PrivacyController is attached and started at the start of
 * onCreate and stopped in onDestroy.
 */
package com.velvono.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.ui.fragment.news.PrivateFragment
import com.velvono.ui.fragment.privacy.PrivacyController
import com.velvono.util.DialogUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zyyoona7.extensions.h
import me.yokeyword.fragmentation.SupportActivity

abstract class PrivateActivity : SupportActivity() {
    /**
     * Empty, so back presses do nothing on this screen.
     */
    override fun onBackPressedSupport() {}

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Creates the cache on first use. A lookup that finds no view stores null, so the next call
     * for that id searches again.
     */
    protected fun findCachedView(resId: Int): View? =
            (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).let {
                val ret: View? = it[resId]
                if (ret == null) {
                    val view = findViewById<View>(resId)
                    it[resId] = view
                    view
                } else {
                    ret
                }
            }


    private var privacyController: PrivacyController = PrivacyController()


    open fun attachPrivacyController() {
        privacyController.attach(this)
        privacyController.start()
    }

    fun stopPrivacyController() {
        privacyController.stop()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate and setContentView, so an override must not rely on the
        // layout.
        attachPrivacyController()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_private)

        if (!GlobeSetting.isAgreePrivate()) {
            h("appstart showPrivate")
            val container = findCachedView(R.id.private_container) as FrameLayout
            container.visibility = View.VISIBLE

            loadRootFragment(R.id.private_container, PrivateFragment())
        } else {
            // The RxPermissions instance is handed over before requestPermissions. The callback
            // then starts the next screen with CLEAR_TOP and finishes this activity.
            DialogUtil.setRxPermissions(RxPermissions(this))
            DialogUtil.requestPermissions {
                val intent = createNextIntent()
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        }
    }

    abstract fun createNextIntent(): Intent


    override fun onDestroy() {
        super.onDestroy()
        stopPrivacyController()
    }
}
