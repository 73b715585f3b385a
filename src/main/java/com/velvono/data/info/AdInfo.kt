/*
 * Represents an ad slot as a list item. setAd stores the ad payload and a view factory and clears
 * the rendered flag. getADView runs that factory on every call, and onRender sets the flag that
 * isRender reports. The other IRole properties keep fixed defaults: an AD-type item with span 6.
 */
package com.velvono.data.info

import android.view.View
import com.velvono.data.info.base.IRole
import com.velvono.util.LogConfig
import com.zyyoona7.extensions.h

/**
 * 广告位的封装
 */
class AdInfo : IRole {

    // 封装一些广告信息
    var mIsVideo = false
    var mMaxHeight = 0f
    var mDestory: (String) -> Unit = { url: String -> }
    var ADData: Any? = null
        private set
    /**
     * Returns null until setAd supplies a factory, so getADView is null for an empty slot.
     */
    private var adViewProvider: () -> View? = { null }
    /** 是否已渲染. */
    private var mAdRendered = false
    var mBrowserUrl = ""

    fun getADView() = adViewProvider()

    fun onRender() {
        h.c("AdInfo render", LogConfig.Companion.logTag())
        mAdRendered = true
    }

    fun isRender(): Boolean {
        return mAdRendered
    }

    fun setAd(adData: Any?, adView: () -> View) {
        this.ADData = adData
        adViewProvider = adView
        // A newly assigned ad reads as unrendered until onRender is called for it again.
        mAdRendered = false
    }

    override var time_long: Long = 0
    override var layoutSpanSize = 6
    override var type = IRole.TYPE.AD
    override var includeAd = true


    override var key: String? = ""
    override var cover: String = ""
    override var coverBig: String = ""
    override var name: String = ""
    override var time: String = ""
    override var content: String? = ""
    override var imgs: ArrayList<String> = arrayListOf()
    override var imgsSmall: ArrayList<String> = arrayListOf()

}
