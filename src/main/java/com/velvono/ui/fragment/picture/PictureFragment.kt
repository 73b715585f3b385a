/*
 * Shows one page of the picture pager. When its asset equals adTag the page is a native ad;
 * otherwise it is a zoomable BigImageView of the asset URI with save and share buttons and a
 * "position / total" label. PicturesFragment's adapter calls setAssetInfo before the view is
 * built, and onSaveInstanceState stores the same three values so onCreateView can restore them
 * after recreation. The ad holder loads on attach and is cleared on detach, so an ad is requested
 * for every attached page, including image pages.
 */
package com.velvono.ui.fragment.picture

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator
import com.github.piasy.biv.view.BigImageView
import com.github.piasy.biv.view.ImageSaveCallback
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.NativeAdHolder
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.share.ShareFragment
import com.velvono.util.DialogHelper
import com.velvono.util.DialogUtil
import com.velvono.util.Logger
import com.zyyoona7.extensions.d
import ext.ui.notice.Notifier

/*
	查看一张图片
 */
class PictureFragment : BaseFragment() {


	lateinit var mPos: TextView
	/**
	 * Tagged with this fragment through setViewName; load() in onAttach and clear() in onDetach
	 * bracket its use, and getAd(1) is only read on ad pages.
	 */
	private val adHolder = NativeAdHolder().also { it.setViewName(this) }

	override fun onAttach(context: Context?) {
		super.onAttach(context)
		adHolder.load()
	}

	@SuppressLint("MissingPermission")
	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View? {
		// Restored values replace those from setAssetInfo. pos holds [position, total], so a saved
		// [2, 10] reads back as the label 3 / 10.
		savedInstanceState?.getIntArray(posKey)?.let { setAssetInfo(savedInstanceState.getString(assetKey) ?: "", it[0], it[1]) }
		val view = inflater.inflate(R.layout.fragment_picture, container, false)

		mPos = view.findViewById<TextView>(R.id.picture_pos)!!
		// total counts every pager entry, ad slots included, so the label numbers the padded list.
		mPos.text = "${position + 1} / ${total}"

		//show ad
		if (asset == adTag) {
			// Any exception while reporting or showing the ad is only logged, and an ad page
			// returns before any image views are set up.
			try {
				Umeng.adEvent(Umeng.expess_big_img)
				AdMgr.showAdAt(view.findViewById<LinearLayout>(R.id.ad_container)!!, adHolder.getAd(1))
			} catch (e: Exception) {
				Logger.d("PictureFragment onCreateView " + e.message)
			}
			return view
		}
		val bigImageView = view.findViewById<BigImageView>(R.id.big_image)!!
		bigImageView.setImageViewFactory(com.github.piasy.biv.view.ImageViewFactory())
		bigImageView.setInitScaleType(BigImageView.INIT_SCALE_TYPE_FIT_CENTER)
		bigImageView.setProgressIndicator(ProgressPieIndicator())

		// A null asset is passed to ImageLoader.assetUri as an empty string.
		bigImageView.showImage(Uri.parse(ImageLoader.assetUri(asset ?: "").toString()))
		val downloadButton = view.findViewById<ImageView>(R.id.picture_save)!!
		downloadButton.setImageDrawable(Res.drawableActionBar(R.drawable.ic_picture_save))
		downloadButton.setOnClickListener(SaveClickListener(view, bigImageView))
		val shareButton = view.findViewById<ImageView>(R.id.picture_share)!!
		shareButton.setImageDrawable(Res.drawableActionBar(R.drawable.ic_picture_share))
		shareButton.setOnClickListener(ShareClickListener(bigImageView))
		return view
	}

	override fun onDestroy() {
		d("onDestroy Fragement")
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onDetach() {
		super.onDetach()
		adHolder.clear()
	}

	private var asset: String? = null
	private var position: Int = 0
	private var total: Int = 0

	fun setAssetInfo(asset: String, pos: Int, total: Int) {
		this.asset = asset
		this.position = pos
		this.total = total
	}

	private class SaveClickListener(private val view: View,
	                                private val image: BigImageView) : View.OnClickListener {

		override fun onClick(v: View) {
			// The callback is set on each click, before the permission request, so it is already
			// in place when saveImageIntoGallery reports back.
			image.setImageSaveCallback(SaveCallback())
			DialogUtil.requestPermission(view.context) {
				image.saveImageIntoGallery()
			}
		}

		private class SaveCallback : ImageSaveCallback {
			/**
			 * On success the saved image's uri is shown through Notifier on the current activity.
			 * A null uri, a missing activity, an exception or a failed save all pass silently.
			 */
			override fun onSuccess(uri: String?) {
				if (uri != null) {
					try {
						val currentActivity = FragmentLauncher.currentActivity()
						if (null != currentActivity) {
							Notifier.show(currentActivity, uri, true)
						}
					} catch (ex: Exception) {
					}

				}
			}

			override fun onFail(t: Throwable) {
			}

		}
	}

	private class ShareClickListener(private val image: BigImageView) : View.OnClickListener {
		override fun onClick(v: View) {
			val helper = DialogHelper()
			// The share screen opens only when the helper attached to this image yields a uri.
			helper.attach(image)
			val uri = helper.imageUri()
			if (uri != null) {
				val shareFragment = ShareFragment.newInstance(
					uri,
					helper.shareContent, helper.shareTitle)
				FragmentLauncher.openFragment(shareFragment)
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// State is written only while the view exists; without it the bundle holds neither key,
		// and onCreateView skips restoring.
		if (view != null) {
			outState.putString(assetKey, asset)
			outState.putIntArray(posKey, intArrayOf(position, total))
		}
	}

	companion object {
		private val assetKey = "asset"
		private val posKey = "pos"

		/**
		 * Placeholder entry that PicturesFragment.create inserts into the URL list; any page whose
		 * asset equals it shows an ad instead of an image.
		 */
		val adTag = "ad"
	}

}
