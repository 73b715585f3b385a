/*
 * Base RecyclerView holder that fills a feed row from an element that must implement IRole. bind
 * looks up the child views on its first call. It then writes name, text, time and avatar, and adds
 * preview and duration for MediaInfo. It lays out at most three small images in mSimpleGridView
 * and shows like and reply counts for IComment. Subclasses decide how images are fetched through
 * onLoadImgs and onLoadAvater.
 */
package com.velvono.data.info.base

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.MediaInfo
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.picture.PicturesFragment
import com.velvono.ui.view.SimpleGridView
import com.velvono.util.ViewUtils

abstract class AbsViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mTextView: TextView? = null

    var mImgView: ImageView? = null

    var mName: TextView? = null

    var mTime: TextView? = null

    var mDes: TextView? = null

    var mDuration: TextView? = null//视频频

    /**
     * When true, clicking a preview image opens the picture gallery at that image's index; bind
     * sets it for REPLY elements.
     */
    var mViewGallery = false

    var mReplayCount: TextView? = null

    var mPriseCount: TextView? = null

    var mReName: TextView? = null

    var mPreview: ImageView? = null//视频小图

    /**
     * Preview grid with a default rate of 9/16f (0.5625) and equal left and right padding; bind
     * attaches it to mContainPreviews.
     */
    open var mSimpleGridView = SimpleGridView().apply {
        mRate = 9 / 16f//默认宽高比
        mPaddingLeft = Res.dimen2px(R.dimen.c)//默认使用这个边距
        mPaddingRight = mPaddingLeft//同上
    }

    var mElement: T? = null

    var mContainPreviews: AbsoluteLayout? = null


    abstract fun onLoadImgs(url: String, imageView: ImageView)

    abstract fun onLoadAvater(url: String, imageView: ImageView)


    open fun destory() {
    }

    /**
     * The drawable goes into the right-hand slot of setCompoundDrawables, built from R.color.i
     * with mIconSize as both sizes; a null view is left untouched.
     */
    fun setDrawableLeft(textView: TextView?, drawableID: Int) {
        if (textView == null) {
            return
        }
        val drawable = Res.drawable(drawableID, R.color.i, mIconSize, mIconSize)
        textView.setCompoundDrawables(null, null, drawable, null)
    }

    open fun bind(element: T) {
        mElement = element
        // mName doubles as the marker that lookups are done, so findViewById normally runs once
        // per holder; if the layout lacks that view the lookups repeat on every bind.
        if (mName == null) {
            mName = itemView.findViewById(R.id.N0)
            mTime = itemView.findViewById(R.id.s1)
            mImgView = itemView.findViewById(R.id.B0)
            mDes = itemView.findViewById(R.id.Y)
            mContainPreviews = itemView.findViewById(R.id.M)
            mTextView = itemView.findViewById(R.id.F0)
            mSimpleGridView.bingParent(mContainPreviews)
            mPreview = itemView.findViewById(R.id.P0)
            mReplayCount = itemView.findViewById(R.id.U0)
            mPriseCount = itemView.findViewById(R.id.O0)
            mReName = itemView.findViewById(R.id.T0)
            mDuration = itemView.findViewById(R.id.C1)
        }
        // An element that does not implement IRole, or a null one, makes this cast throw.
        val mIRole = mElement as IRole
        mName?.text = Html.fromHtml(mIRole.name)
        mDes?.text = Html.fromHtml(mIRole.content ?: "")
        // The description is hidden when content is null or empty; the fallback above keeps
        // fromHtml from receiving null.
        mDes?.visibility = if (mIRole.content.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mTime?.text = mIRole.time
        mImgView?.let {
            if (mIRole.cover.isNotEmpty()) {
                onLoadAvater(mIRole.cover, it)
            }
        }
        if (mIRole is MediaInfo) {
            mPreview?.let {
                // The first small image serves as the preview and is loaded through the avatar
                // path.
                if (mIRole.imgsSmall.isNotEmpty()) {
                    onLoadAvater(mIRole.imgsSmall[0], it)
                }
            }
            mDuration?.text = mIRole.duration
            mDuration?.visibility =
                    if (mIRole.duration == null || mIRole.duration!!.isBlank()) View.GONE else View.VISIBLE
        }
        // 最多显示前 3 张小图
        val previewImgs = if (mIRole.imgsSmall.size > 3) {
            // Copied into a new list of the first three, so 5 images give indices 0 to 2.
            val subList = mIRole.imgsSmall.subList(0, 3)
            ArrayList<String>().apply {
                addAll(subList)
            }
        } else {
            mIRole.imgsSmall
        }
        // With more than three images the counter shows the full total, e.g. 5, not the hidden
        // remainder.
        if (mIRole.imgsSmall.size > 3) {
            mTextView?.run {
                visibility = View.VISIBLE
                text = mIRole.imgsSmall.size.toString()
            }
        } else {
            mTextView?.visibility = View.GONE
        }
        if ((element as IRole).type == IRole.TYPE.REPLY) {
            mViewGallery = true
        }

        // The loop below asks the grid for one view per preview index after this call.
        mSimpleGridView.addImgs(previewImgs)
        mContainPreviews?.run {

            (0 until previewImgs.size).forEach { id ->
                val imgView = mSimpleGridView.getImg(id)
                onLoadImgs(previewImgs[id], imgView)
                if (mViewGallery) {
                    // The index is kept as a tag, so the listener reads the position at click time
                    // and opens the full-size imgs list at it.
                    imgView.setTag(R.id.E1, id)
                    imgView.setOnClickListener {
                        val imgs = (element as IRole).imgs
                        val id = it.getTag(R.id.E1) as Int
                        FragmentLauncher.startFragment(PicturesFragment.createAt(imgs, id))
                    }
                }
            }
        }

        // Each count is shown only when non-blank, and each gets its icon from setDrawableLeft.
        if (mIRole is IComment) {
            mPriseCount?.text = mIRole.praiseCount
            mPriseCount?.let { ViewUtils.setVisible(it, !mIRole.praiseCount.isBlank()) }
            setDrawableLeft(mPriseCount, R.drawable.n)
            mReplayCount?.text = mIRole.replyCount
            mReplayCount?.let { ViewUtils.setVisible(it, !mIRole.replyCount.isBlank()) }
            setDrawableLeft(mReplayCount, R.drawable.g)
        }

    }

    companion object {
        /**
         * Icon size for setDrawableLeft, shared by all holders and read once from Res.font10.
         */
        var mIconSize = Res.font10()
    }
}
