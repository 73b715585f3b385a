package com.velvono.data.info.base

import com.velvono.data.spider.SpiderTools

/**
 * 标注可以点击的，包含url的

 */
interface IHtml {
    // 网址
    var url: String

    // 处理用的类
    var parserType: SpiderTools.PARSER

    // 是html
    var html: String
}
