/*
 * Implements IRole as a plain data holder for a settings toolbar entry, with the type fixed to
 * SETTING_TOOLBAR, layoutSpanSize 6, includeAd true, and empty or zero defaults elsewhere.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

open class ToolbarInfo : IRole {
    override var time_long: Long = 0
    override var type: IRole.TYPE = IRole.TYPE.SETTING_TOOLBAR
    override var layoutSpanSize = 6

    override var name: String = ""
    override var key: String? = ""
    override var cover: String = ""
    override var coverBig: String = ""
    override var time: String = ""
    override var content: String? = ""
    override var imgs: ArrayList<String> = ArrayList<String>()
    override var imgsSmall: ArrayList<String> = ArrayList<String>()
    override var includeAd = true
}
