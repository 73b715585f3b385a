package com.velvono.data.info

import com.velvono.data.info.base.IRole

/**
 * A media entry typed as ARTICLE, whose html starts empty.
 */
open class ArticleInfo : MediaInfo() {
    override var type: IRole.TYPE = IRole.TYPE.ARTICLE

    override var html: String = ""
}
