/*
 * Binds a media tile with a favorite toggle. The flag icon and its tint follow
 * FavoriteMgr.isFavorite for the element's url, and a click calls FavoriteMgr.onClickFav and
 * redraws the icon. The image is sized to a square whose side is 31.5% of the display width.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

class BaseMediaHDHolder(view: View) : AbsViewHolder<MediaInfo>(view) {

    var mFavFlag: ImageView? = null
    var mFavAble = false

    companion object {
        /**
         * For a 1080 px display this gives (340.2).toInt() = 340 px per side.
         */
        var mWidth = (Res.displayWidth() * 0.315).toInt()
        var mHeight = mWidth
    }

    override fun bind(element: MediaInfo) {
        super.bind(element)
        if (null == mFavFlag) {
            mFavFlag = itemView.findViewById<View>(R.id.q) as ImageView
        }

        // Shared by the first draw and the click handler, so both pick the icon and tint the same
        // way.
        val updataIconState: () -> Unit = {
            var showId = R.drawable.l
            var color = R.color.n
            if (FavoriteMgr.isFavorite(element.url)) {
                showId = R.drawable.k
                color = R.color.c
            }
            mFavFlag?.setImageDrawable(Res.drawable(showId, color))
        }
        updataIconState()
        mFavFlag?.setOnClickListener {
            FavoriteMgr.onClickFav(ParserInfo().init(element))
            FavoriteMgr.isFavorite(element.url)
            updataIconState()
        }
        mImgView?.layoutParams?.apply {
            width = BaseMediaHDHolder.mWidth
            height = BaseMediaHDHolder.mHeight
        }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }
}
