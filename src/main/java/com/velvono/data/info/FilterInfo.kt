/*
 * A selectable filter entry whose factory marks it selected when its title exactly equals the
 * current filter string and applies the requested span size.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

class FilterInfo : SimpleRoleInfo() {
    override var type: IRole.TYPE = IRole.TYPE.FILTER
    override var layoutSpanSize = 6

    var select = false

    companion object {
        fun newInstance(title: String, spanSize: Int = 6, currentFilter: String): FilterInfo {
            return FilterInfo().apply {
                name = title
                select = name == currentFilter
                layoutSpanSize = spanSize
            }
        }
    }

}
