/*
 * Search contract that returns one page of IRole results for a keyword, using DEFAULT sort unless
 * one is given.
 */
package com.velvono.data.spider

import com.velvono.data.info.base.IRole

interface ISpider {
    fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE = ParamsHelper.SORT_TYPE.DEFAULT): java.util.ArrayList<IRole>


}
