package com.velvono

import ads2.LoggerFactory
import android.app.Application
import android.content.Context
import com.velvono.data.GlobeSetting

/** The application of the View app: global context and the settings' start-up. */
class MandiApp : Application() {

    companion object {
        lateinit var CTX: Context

        fun getAppContext(): Context = CTX
    }

    override fun onCreate() {
        super.onCreate()
        CTX = this
        LoggerFactory.application = this // the View app's youku spiders read the shared store (YoukuApi)
        GlobeSetting.init(this)
    }
}
