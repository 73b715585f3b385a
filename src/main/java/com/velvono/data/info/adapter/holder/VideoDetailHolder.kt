/*
 * Binds a media item into a grid detail holder. It first sets zero grid padding, a gap of 4 and
 * gallery mode, then runs the base bind, and shows the play button only when the item has a
 * non-blank URL. Tapping the image copies the item into a ParserInfo marked as VIDEO, uses the URL
 * as the parsed address and opens it in a FavAbleFragment.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher

open class VideoDetailHolder<Item>(view: View) : AbsViewHolder<Item>(view) {

    override fun bind(element: Item) {
        // These are set before super.bind, so they are already in place when the base bind runs.
        mSimpleGridView.mPaddingLeft = 0
        mSimpleGridView.mPaddingRight = 0
        mSimpleGridView.mParentPadding = 0
        mSimpleGridView.mGap = 4
        mViewGallery = true
        super.bind(element)

        //有视频地址才显示播放按钮
        val url = (element as MediaInfo).url
        itemView.findViewById<ImageView>(R.id.btn_play_video)!!.visibility = if (url == null || url.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        mImgView?.setOnClickListener {
            // The URL is checked again at tap time; a null or blank value returns without
            // navigating.
            val url = element.url
            if (url == null || url.isBlank()) {
                return@setOnClickListener
            }
            val parserInfo = ParserInfo()
            val init = parserInfo.init(element)
            init.type = IRole.TYPE.VIDEO
            init.parsedVideoUrl = element.url
            FragmentLauncher.start(FavAbleFragment.newInstance(init))
        }
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }
}
