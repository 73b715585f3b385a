/*
 * Hosts a swipeable picture gallery. create builds the URL list, adding ad slots for non-VIP
 * users, finds the start index and packs both into the arguments, which onCreate unpacks.
 * onActivityCreated then attaches PicturesAdapter, which makes one PictureFragment per entry and
 * hands it its URL, index and the list size. A back press on any page but the first jumps to page
 * 0 instead of leaving.
 */
package com.velvono.ui.fragment.picture

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.ui.base.BaseFragment
import com.zyyoona7.extensions.d

/*
	图片预览
 */
class PicturesFragment : BaseFragment(), View.OnClickListener {



	/**
	 * Filled by getItem with each page fragment it creates, keyed by page index.
	 */
	private val fragments = HashMap<Int, Fragment>()
	private var position = 0

	override fun onBackPressed(): Boolean {
		// Back leaves the gallery only from page 0. On any other page it scrolls to page 0 (the
		// leading ad slot for non-VIP users) and consumes the press.
		return if (viewPager?.currentItem == 0) {
			super.onBackPressed()
		} else {
			viewPager?.setCurrentItem(0, true)
			true
		}
	}

	private var mUrls: ArrayList<String> = ArrayList() //urls paths

	private var viewPager: ViewPager? = null

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		view?.let { view ->
			val viewPager: ViewPager? = view.findViewById<View>(R.id.view_pager) as ViewPager
			if(viewPager != null){
				this@PicturesFragment.viewPager = viewPager
				viewPager.apply {
					adapter = PicturesAdapter(childFragmentManager)
					// Keeps two pages on each side of the current one alive.
					offscreenPageLimit = 2
					// Opens on the index from the arguments; onSaveInstanceState writes this same
					// value back, since page selection does not update it.
					setCurrentItem(position, true)
					addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
						override fun onPageScrolled(position: Int,
						                            positionOffset: Float, positionOffsetPixels: Int) {
						}

						override fun onPageSelected(position: Int) {
							fragments[position]
						}

						override fun onPageScrollStateChanged(state: Int) {
						}
					})
				}
			}
		}
	}

	override fun onClick(view: View) {
		if (view.id == R.id.big_image) d("Clicked")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			position = it.getInt(posKey, 0)
			// A missing list keeps the empty default, which gives the adapter zero pages.
			mUrls = it.getStringArrayList(ARG_URLS) ?: mUrls
		}
	}

	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View? {
		return wrapRootView(inflater.inflate(R.layout.fragment_pictures, container, false))
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt(posKey, position)
	}

	//////////////////////////////////
	// Adapter
	//

	private inner class PicturesAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

		override fun getCount(): Int {
			return mUrls.size
		}

		override fun getItem(position: Int): Fragment {
			val fragment = PictureFragment()
			fragments[position] = fragment
			val url = mUrls[position]
			fragment.setAssetInfo(url, position, mUrls.size)
			return fragment
		}

	}

	companion object {
		val ARG_URLS = "arg_urls" // urls paths
		val posKey = "arg_pos"
		val contentsKey = "arg_contents"

		fun createForUrl(url: String): PicturesFragment {
			val urls = arrayListOf<String>(url)
			return create(urls)
		}

		/***
		 * urls 路径集合
		 */
		fun createAt(urls: ArrayList<String>,
		             position: Int,
		             titles: ArrayList<String> = ArrayList()): PicturesFragment {
			// An out-of-range position yields an empty target, which create replaces with the
			// first URL.
			val targetUrl = if (urls.size > position) urls[position] else ""
			return create(urls, targetUrl, titles)
		}

		/**
		 * 1.urls 路径集合
		 * 2.已显示的图片路径
		 */
		fun create(urls: ArrayList<String>,
		           inUrl: String = "",
		           titles: ArrayList<String> = ArrayList()): PicturesFragment {

			var targetUrl = inUrl
			if (urls.size > 0 && targetUrl.isBlank()) {
				targetUrl = urls[0]
			}
			var fitUrls = urls
			// For non-VIP users an ad slot is added whenever the growing list's size, ads
			// included, reaches a multiple of three, so after the first three URLs and then after
			// every two. One more slot is put first, so [a, b, c, d] becomes [ad, a, b, c, ad, d].
			if (!AdMgr.isVip()) {
				//插入广告
				val list = ArrayList<String>()
				for (it in urls) {
					list.add(it)
					if (list.size % 3 == 0) {
						list.add(PictureFragment.adTag)
					}
				}
				list.add(0, PictureFragment.adTag)
				fitUrls = list
			}
			// The start index is the first entry equal to targetUrl in the padded list. With the
			// list above and target b it is 2, because the leading ad slot shifts every index by
			// one.
			var position = 0
			for (it in fitUrls) {
				if (it == targetUrl) {
					break
				}
				position++
			}


			val args = Bundle()
			args.putStringArrayList(ARG_URLS, fitUrls)
			args.putInt(posKey, position)
			args.putStringArrayList(contentsKey, titles)

			val picturesFragment = PicturesFragment()
			picturesFragment.arguments = args
			return picturesFragment
		}
	}

}
