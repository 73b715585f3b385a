/*
 * Extends search with an HD-support flag and video playback through a JsWebviewHelper, taking a
 * loaded callback, a params string and a quality.
 */
package com.velvono.data.spider

import com.velvono.util.JsWebviewHelper

/**
 * 能解析播放视频的接口
 */
interface IVideoSpider : ISpider {
    fun supportHD(): Boolean

    fun playVideo(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit, params: String, quality: Int)
}
