// Stand-in for Umeng remote config's fetch/activate listener.
package com.umeng.cconfig.listener

interface OnConfigStatusChangedListener {
    fun onActiveComplete()
    fun onFetchComplete()
}
