/*
 * A MediaInfo typed as PICTURE, adding an integer position pos that starts at 0.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

open class ImageInfo : MediaInfo() {
    override var type = IRole.TYPE.PICTURE

    var pos = 0

}
