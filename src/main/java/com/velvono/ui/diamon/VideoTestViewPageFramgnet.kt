/*
 * Shows a swipeable set of test pages, one per entry in searchTargets, each being a
 * MandiNewsSingleFragment built from a spider type and its parameter. onCreate installs a factory
 * that maps a page position straight to the entry at that index. View lookups are memoised per
 * resource id and the memo is emptied when the view is destroyed.
 */
package com.velvono.ui.diamon

import android.os.Bundle
import android.view.View
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderFactory
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.news.MandiNewsSingleFragment

class VideoTestViewPageFramgnet: ViewPagerFragment() {

    /**
     * Creates the map on first use and stores a found view under its id. When there is no view or
     * the id is not found, the inline lambda returns null from the whole function without storing
     * anything, so a later call tries again.
     */
    fun getCachedView(resId:Int):View? {
        if(viewCache==null) {
            viewCache = HashMap<Int,View>()
        }
        return viewCache?.getOrPut(resId) {
            view?.findViewById(resId) ?: return null
        }
    }

    private var         viewCache: HashMap<Int, View>? = null //缓存资源

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置viewpage需要加载的目标
        fragmentFactory = ({ position -> //创建视频页面的工厂
            val target = searchTargets[position]
            // The position must be below searchTargets.size, otherwise the list lookup throws;
            // with the eight entries listed, pages 0 to 7 are valid.
            MandiNewsSingleFragment.newInstance(ParamsHelper.createParams(target.first, target.second))
            }
        )
    }


    companion object {
        //要测试的爬虫类型与参数
        var searchTargets = arrayListOf(
            Pair(SpiderFactory.DOC4399, "http://news.4399.com/survive/xinde/87119") ,
            Pair(SpiderFactory.AUTHOR_TOUTIAO, "50090345016") ,
            Pair(SpiderFactory.SEARCH_TOUTIAO, "第五人格") ,
            Pair(SpiderFactory.SEARCH_TOUTIAO, "美女") ,
            Pair(SpiderFactory.SEARCH_BILIBILI, "第五人格")         ,
            Pair(SpiderFactory.SEARCH_YOUKU, "第五人格")         ,
            Pair(SpiderFactory.AUTHOR_YOUKU, "UMzI1MzU2MDQ1Mg==")         ,
            Pair(SpiderFactory.SEARCH_FENG, "美女")         

        )

    }
}
