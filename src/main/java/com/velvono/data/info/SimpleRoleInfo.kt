/*
 * Implements IRole with plain defaults (empty strings and lists, type NONE, span size 6, ads
 * included, zero time) and is open for subclassing.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

open class SimpleRoleInfo : IRole {
    override var imgsSmall: ArrayList<String> = arrayListOf()
    override var type: IRole.TYPE = IRole.TYPE.NONE
    override var layoutSpanSize = 6
    override var imgs: ArrayList<String> = arrayListOf()
    override var name = ""
    override var key: String? = ""
    override var cover =""
    override var coverBig =""
    override var time = ""
    override var content: String? = ""
    override var includeAd = true
    override var time_long = 0L
}
