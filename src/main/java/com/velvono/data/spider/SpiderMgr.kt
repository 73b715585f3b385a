/*
 * Routes a load to a spider chosen by name, keeping one instance per name and parameter string,
 * and turns a missing spider or a null search result into an empty list.
 */
package com.velvono.data.spider

import com.velvono.data.info.base.IRole

class SpiderMgr {
    var mSpiders = HashMap<String, ISpider>()

    private fun getSpider(spiderName: String, params: String): ISpider? {
        val key = spiderName + params

        if (!mSpiders.containsKey(key)) {
            // When the factory gives null nothing is stored, so creation is tried again next call.
            mSpiders[key] = SpiderFactory.createSpider(spiderName) ?: return null
        }
        return mSpiders[key]
    }

    fun load(page: Int, spiderName: String,
             param: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {

        val spider = getSpider(spiderName, param)

        return if (spider != null) {
            spider.search(page, param, sort) ?: ArrayList()
        } else {
            ArrayList<IRole>()
        }
    }
}
