/*
 * Shows an author's roles in a RoleFragment by loading them through ToutiaoAuthorSpider, whose web
 * view helper is attached to a container in the fragment's layout. The inner presenter keeps the
 * author id, page and retry count. Refresh sets page to 0, which resets the spider; load-more
 * increments the page first. An empty first page is retried up to three more times, 500 ms apart.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.spiders.ToutiaoAuthorSpider
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TouTiaoAuthorFragment : RoleFragment<RoleView, TouTiaoAuthorFragment.AuthorPresenter>(), RoleView {
	
	val spider = ToutiaoAuthorSpider()
	
	companion object {
		private const val AUTHOR_ID_KEY = "author_id"
	}
	
	override val presenter: AuthorPresenter = AuthorPresenter()
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// get arguments
		presenter.setAuthorId(arguments?.getString(AUTHOR_ID_KEY) ?: "")
		view?.apply {
			val viewAll = findViewById<View>(R.id.webview_container) as ViewGroup
			// The container is twice the display's width and height.
			viewAll.layoutParams.width = Res.displayWidth() * 2
			viewAll.layoutParams.height = Res.displayHeigh() * 2
			spider.mJsWebviewHelper.attach(viewAll)
		}
		
		reloadCallback()
		
	}
	
	inner class AuthorPresenter : MvpPresenter<RoleView>(), IPageAblePresenter {
		private var authorId = ""
		private var page = 0
		private var retries = 0

		override fun refreshPages(done: () -> Unit) {
			page = 0
			loadData { done() }
		}

		override fun loadPages(done: (ok: Boolean) -> Unit) {
			// Incrementing before loadData keeps page nonzero, so the spider is not reset.
			page++
			loadData(done)
		}

		fun loadData(done: (suc: Boolean) -> Unit) {
			if (page == 0) {
				spider.setRefresh()
			}
			spider.load(authorId) { retDatas: ArrayList<IRole> ->
				if (page == 0 && retDatas.size == 0 && retries++ < 3) {
					// nothing on the first page yet: wait a moment and try again (a few times, while the screen is open)
					doAsync {
						Thread.sleep(500)
						uiThread {
							// A fragment detached during the sleep skips the reload.
							if (isAdded) loadData(done)
						}
					}
				} else {
					// Resetting here gives the next refresh its full three retries.
					retries = 0
					getMvpView()?.addRoles(retDatas)
					done(true)
				}
			}
		}
		
		fun setAuthorId(authorId: String) {
			this.authorId = authorId
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		spider.mJsWebviewHelper.destroy()
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
}
