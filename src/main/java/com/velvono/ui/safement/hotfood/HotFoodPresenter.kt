package com.velvono.ui.safement.hotfood

import com.velvono.data.spider.ParamsHelper
import com.velvono.ui.fragment.news.NewsPresenter

/** HotFoodFragment's list: the news found for its keyword, narrowed by the chosen filter (the default search). */
class HotFoodPresenter : NewsPresenter() {
    private var keyword = ""

    fun setKeyword(word: String) {
        keyword = word
        setParams(ParamsHelper.createDefaultParams(word))
    }

    fun setFilter(filter: String) = setParams(ParamsHelper.createDefaultParams("$keyword $filter"))
}
