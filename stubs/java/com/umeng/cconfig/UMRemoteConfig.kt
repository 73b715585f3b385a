// Stand-in for Umeng remote config: it holds no remote values (only those a test puts in), so the code's own defaults answer.
package com.umeng.cconfig

import android.os.Handler
import android.os.Looper
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

class UMRemoteConfig private constructor() {
    private var listener: OnConfigStatusChangedListener? = null

    /** Remote values; none unless a test puts some. */
    val values = HashMap<String, String>()

    fun getConfigValue(key: String): String? = values[key]

    fun setConfigSettings(settings: RemoteConfigSettings) {}

    fun setOnNewConfigfecthed(listener: OnConfigStatusChangedListener) {
        this.listener = listener
    }

    internal fun fetch() {
        Handler(Looper.getMainLooper()).post { listener?.onFetchComplete() }
    }

    fun activeFetchConfig() {
        listener?.onActiveComplete()
    }

    companion object {
        private val instance = UMRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class RemoteConfigSettings private constructor() {
    class Builder {
        fun setAutoUpdateModeEnabled(enabled: Boolean) = this
        fun build() = RemoteConfigSettings()
    }
}
