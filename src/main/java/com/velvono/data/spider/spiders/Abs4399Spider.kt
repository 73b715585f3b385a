/*
 * Shared by the spiders in this package: one parser type constant that each of them stamps on its
 * roles, and formatRole, which adds an https scheme to protocol-relative cover URLs.
 */
package com.velvono.data.spider.spiders

import com.velvono.data.info.MediaInfo
import com.velvono.data.spider.SpiderTools

val mParseType = SpiderTools.PARSER.MOBA1634399

fun formatRole(mInfo: MediaInfo) {
    mInfo.url = mInfo.url
    if (mInfo.cover.startsWith("//")) {
        mInfo.cover = "https:" + mInfo.cover
    }
}
