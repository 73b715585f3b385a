package com.velvono.ui.fragment.news

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.spiders.ToutiaoAuthorSpider
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TouTiaoAuthorFragment : RoleFragment<RoleView, TouTiaoAuthorFragment.AuthorPresenter>(), RoleView {
	
	val spider = ToutiaoAuthorSpider()
	
	companion object {
		private const val AUTHOR_ID_KEY = "author_id"
	}
	
	private var presenter: AuthorPresenter = AuthorPresenter()
	
	override fun getPresenter() = presenter
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// get arguments
		presenter.setAuthorId(arguments?.getString(AUTHOR_ID_KEY) ?: "")
		view?.apply {
			val viewAll = findViewById<View>(R.id.webview_container) as ViewGroup
			viewAll.layoutParams.width = Res.displayWidth() * 2
			viewAll.layoutParams.height = Res.displayHeigh() * 2
			spider.mJsWebviewHelper.attachTo(viewAll)
		}
		
		reloadCallback()
		
	}
	
	inner class AuthorPresenter : MvpPresenter<RoleView>() {
		private var authorId = ""
		override fun loadData(done: (suc: Boolean) -> Unit) {
			super.loadData(done)
			if (page == 0) {
				spider.setRefresh()
			}
			spider.load(authorId) { retDatas: ArrayList<IRole> ->
				if (page == 0 && retDatas.size == 0) {
					// nothing on the first page yet: wait a moment and try again
					doAsync {
						Thread.sleep(500)
						uiThread {
							loadData(done)
						}
					}
				} else {
					getMvpView()?.onRolesLoaded(retDatas)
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
