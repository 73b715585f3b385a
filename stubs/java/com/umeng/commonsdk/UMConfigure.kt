// Stand-in for the Umeng common SDK: init starts the remote-config fetch of the stand-in.
package com.umeng.commonsdk

import android.content.Context
import com.umeng.cconfig.UMRemoteConfig

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {}

    @JvmStatic
    fun init(context: Context, deviceType: Int, pushSecret: String?) {
        UMRemoteConfig.getInstance().fetch()
    }
}
