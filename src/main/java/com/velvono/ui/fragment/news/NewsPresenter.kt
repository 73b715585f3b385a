package com.velvono.ui.fragment.news

import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderMandi
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/** A news list: the pages its params' spiders give (SpiderMandi), loaded off the main thread. */
open class NewsPresenter : MvpPresenter<RoleView>(), IPageAblePresenter {
    private var mParams = SpiderMandi.Params()
    private val mSpider = SpiderMandi.newInstance()
    private var mPage = 0
    private var mLoads = 0

    fun setParams(params: SpiderMandi.Params) {
        mParams = params
    }

    override fun refreshPages(done: () -> Unit) {
        mPage = 0
        load { done() }
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) {
        mPage++
        load(done)
    }

    private fun load(done: (ok: Boolean) -> Unit) {
        val page = mPage
        val load = ++mLoads
        doAsync {
            // one load at a time: a page selected while its first load runs loads again, on the same page cache
            val roles: ArrayList<IRole> = synchronized(mSpider) { mSpider.load(page, mParams) }
            uiThread {
                // a newer load (a refresh while this one ran) has the list
                if (load != mLoads) return@uiThread
                val view = getMvpView()
                if (roles.isEmpty() && page == 0) {
                    // nothing came: the empty view, a tap on it loads again
                    (view as? RoleFragment<*, *>)?.setEmptyClick {
                        it.visibility = android.view.View.GONE
                        view.reloadData()
                    }
                } else {
                    view?.addRoles(roles)
                }
                if (roles.isEmpty()) mPage = maxOf(0, page - 1)
                done(roles.isNotEmpty())
            }
        }
    }
}
