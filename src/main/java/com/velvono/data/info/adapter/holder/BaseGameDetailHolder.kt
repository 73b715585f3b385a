/*
 * Binds a game-detail row from its JSON. Parsed name, cover and content are written onto the
 * element before super.bind, and a video button opens a FavAbleFragment when a video URL exists.
 * The HTML head is rendered and child entries fill a SimpleTreeView. Child views are looked up on
 * the first bind and cached in fields. Image loads go through Glide with a listener that resizes
 * the ImageView to a fixed width and a proportional height.
 */
package com.velvono.data.info.adapter.holder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameChildInfo
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.view.SimpleTreeView
import com.velvono.util.AnalyticsUtil
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class BaseGameDetailHolder(view: View) : AbsViewHolder<BaseGameInfo>(view) {

    companion object {

        var gameIconWidth = Res.dimen2px(R.dimen.M)
        var corner = Res.corner()
        /**
         * Applied in order: CenterInside, then rounded corners of radius corner on all four
         * corners.
         */
        var multi: MultiTransformation<Bitmap> = MultiTransformation(
            CenterInside(),
            RoundedCornersTransformation(corner, 0, RoundedCornersTransformation.CornerType.ALL)
        )
        var request: RequestOptions = RequestOptions().transform(multi)
    }

    var mTree: SimpleTreeView? = null
    var mContainChilds: AbsoluteLayout? = null
    var mHead: TextView? = null
    var mPlayVideo: View? = null


    override fun bind(element: BaseGameInfo) {
        // RecyclerView keeps a holder out of its reuse pool while this flag is false.
        setIsRecyclable(false)
        var videoUrl = ""
        val json = element.mJSONObject
        element.name = JsonHelper.optString(json, "name")
        element.cover = JsonHelper.optString(json, "cover")
        // des and html are joined, des first, and formatted as one string.
        element.content = TextUtil.formatText(JsonHelper.optString(json, "des") + JsonHelper.optString(json, "html"))
        videoUrl = JsonHelper.optString(json, "video")
        JsonHelper.optString(json, "video_cover")

        // A null container marks the first bind, and the tree is built around that container.
        if (null == mContainChilds) {
            mHead = itemView.findViewById(R.id.r0)
            mContainChilds = itemView.findViewById(R.id.I)
            mTree = SimpleTreeView(mContainChilds!!)
            mPlayVideo = itemView.findViewById<View>(R.id.m)
        }

        // This branch only shows the button; with a blank URL its visibility is left unchanged.
        if (!videoUrl.isBlank()) {
            mPlayVideo?.setVisibility(View.VISIBLE)
            mPlayVideo?.setOnClickListener { v ->
                FragmentLauncher.launch(
                    FavAbleFragment.newInstance(ParserInfo().init(element).apply {
                        parsedVideoUrl = videoUrl
                        type = IRole.TYPE.VIDEO
                    })
                )
            }
        }

        super.bind(element)
        if (null != mHead) {
            // A null from getString becomes empty text before formatting and HTML parsing.
            val head = element.mJSONObject.getString("head") ?: ""
            mHead!!.text = Html.fromHtml(TextUtil.formatText(head))
        }

        if (null != mTree) {
            // A temporary BaseGameChildInfo shares this element's JSON object, so childsInfo is
            // read from the same data.
            val childArray = BaseGameChildInfo().apply { mJSONObject = element.mJSONObject }.childsInfo

            mTree!!.onLoadAvater = BindAvatarLoader
            // With no children, the headline and sibling rows are not shown.
            if (childArray.size > 0) {
                mTree!!.showHeadLine()
                mTree!!.showBrothers(childArray)
            }
        }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        // Visibility follows the URL check, and the load below is issued either way.
        imageView.visibility = if (AnalyticsUtil.isInvalidUrl(url)) View.GONE else View.VISIBLE
        Glide.with(imageView.context)
            .load(ImageLoader.formatUrl(url))
            .error(Res.getErrorDrawable())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Fixed icon width, height scaled to keep the image's aspect ratio
                    imageView?.let { imgView ->
                        imgView.layoutParams?.let { params ->
                            val intrinsicWidth = (resource?.intrinsicWidth ?: 1)
                            // A null resource falls back to 1 per side, which keeps the divisor
                            // non-zero in that case.
                            val intrinsicHeight = (resource?.intrinsicHeight ?: 1)
                            params?.apply {
                                // Multiplies before dividing to keep integer precision: a 200x100
                                // image with gameIconWidth 60 gives a height of 100*60/200 = 30.
                                height = intrinsicHeight * gameIconWidth / intrinsicWidth
                                width = gameIconWidth
                            }
                        }
                    }
                    // Returning false lets Glide still set the drawable into the ImageView.
                    return false
                }

            })
            .into(imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        // Content images use the same sizing path as avatars.
        onLoadAvater(url, imageView)
    }
}
