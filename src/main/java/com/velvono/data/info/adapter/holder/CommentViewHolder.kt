/*
 * Binds one comment row in a list. It hides the whole row when the comment has no name and no
 * content; otherwise it looks up the child views once and fills in the contact line, rename
 * button, cover label, rich content and a preview of the first reply. bind sets the order:
 * super.bind, then the one-time view lookups, then initRich, then updateReplayView, which reads
 * the description visibility that initRich has just set. initRich turns the comment's JSON data
 * into publish items and builds one block per item through RichBlockDelegate. The companion holds
 * sizes and Glide request options shared by every holder.
 */
package com.velvono.data.info.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.JsonInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.TopicInfo
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IBlockDelegate
import com.velvono.glide.ImageLoader
import com.velvono.ui.view.SimpleGridFixView
import com.velvono.util.AdTracker
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import com.velvono.util.ViewUtils
import java.util.concurrent.atomic.AtomicReference
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

open class CommentViewHolder(view: View) : AbsImageViewHolder<CommentInfo>(view) {

    /**
     * Resets every rich part to the plain-description state first, so a recycled holder does not
     * keep views from an earlier element. It switches to the rich layout only when mJsonData is
     * present.
     */
    fun initRich(element: CommentInfo) {
        mDes?.visibility = View.VISIBLE
        mContain?.visibility = View.GONE
        mShare?.visibility = View.GONE
        mImagePretty?.visibility = View.GONE
        mGameItemAvatar?.visibility = View.GONE
        mGameItemDes?.visibility = View.GONE

        // With no JSON data the method stops here, leaving the description visible and all rich
        // parts hidden.
        val richData = element.mJsonData ?: return

        mDes?.visibility = View.GONE
        mContain?.visibility = View.VISIBLE

        mShare?.apply {
            visibility = View.VISIBLE
            setImageDrawable(Res.drawable(R.drawable.r, R.color.c))
            setOnClickListener(ShareClickListener)
        }

        val items = PublishItemInfo().initPublishInfo(richData)

        // A blank game item key leaves the avatar and game description GONE from the reset above.
        if (items.mGameItemKey.isNotBlank()) {
            //add items in gameItems part
            val gameItem = AtomicReference<JSONObject?>(QueryReader.query(items.mGameItemKey))
            mGameItemAvatar?.visibility = View.VISIBLE
            mGameItemDes?.visibility = View.VISIBLE
            mGameItemDes?.text = JsonHelper.getString(gameItem.get(), "name")
            mGameItemAvatar?.run {
                onLoadAvater(JsonHelper.getString(gameItem.get(), "cover"), this)
                // The listener receives the AtomicReference itself, so it reads the same looked-up
                // object used for the name and cover.
                setOnClickListener(GameItemClickListener(gameItem))
            }

            //add items in gameItemExtension part
            items.mGameItemExtensionKey.run {
                // The extension key names an array inside the game item object. Each entry is cast
                // to JSONObject and registered with QueryReader, so every entry must be a JSON
                // object.
                val array = JsonHelper.getArray(gameItem.get(), this)
                for (item in array) {
                    QueryReader.register(item as JSONObject)
                }
            }
        }

        // Each block gets a new RichBlockDelegate. The view passed in may be null, in which case
        // the delegate builds one with createView.
        items.initBlocks(mContain) { itemInfo: PublishItemInfo.PublishBlockInfo, view: View? ->
            RichBlockDelegate().init(itemInfo, itemView.context, view)
        }

        // Only the first image is used. With three URLs, index 0 is loaded and handed to the click
        // listener, and the rest are ignored.
        if (items.mImgs.size > 0) {
            mImagePretty?.run {
                visibility = View.VISIBLE
                val imageUrl = AtomicReference<String?>(items.mImgs.getString(0))
                onLoadImgs(items.mImgs.getString(0), this)
                setOnClickListener(PictureClickListener(imageUrl))
            }
        }
    }

    override fun bind(element: CommentInfo) {
        // The row is hidden only when both strings are empty: "" + "" hides it, while "a" + ""
        // shows it. The early return skips super.bind and all other updates.
        if ((element.name + element.content).isEmpty()) {
            itemView.visibility = View.GONE
            return
        } else {
            // Set explicitly because recycled holders may still be GONE from an earlier empty
            // element.
            itemView.visibility = View.VISIBLE
        }
        super.bind(element)

        // mTriangle doubles as the marker that the lookups are done, so findViewById runs only on
        // the first bind. A missing id or a view of the wrong type leaves the field null through
        // the as? cast.
        if (mTriangle == null) {
            mTriangle = itemView.findViewById(R.id.v0)
            mBtnViewReplayList = itemView.findViewById<View>(R.id.A) as? TextView
            mReplyTxt = itemView.findViewById<View>(R.id.W0) as? TextView
            mAvatarFloorNumber = itemView.findViewById<View>(R.id.c) as? TextView

            mContain = itemView.findViewById<View>(R.id.H) as? LinearLayout
            mImagePretty = itemView.findViewById<View>(R.id.E0) as? ImageView
            mGameItemAvatar = itemView.findViewById<View>(R.id.p0) as? ImageView
            mGameItemDes = itemView.findViewById<View>(R.id.q0) as? TextView
            mDesOrigin = itemView.findViewById<View>(R.id.a0) as? TextView
            mContact = itemView.findViewById<View>(R.id.v1) as? TextView
            mShare = itemView.findViewById<View>(R.id.w) as? ImageView
            mICTriangleLeft = itemView.findViewById(R.id.w0)
            mCoverText = itemView.findViewById<View>(R.id.X) as? TextView
            mReplyTxt?.visibility = View.VISIBLE
        }

        setContactTxt(element.contact)
        // A blank contact shows a placeholder string only to the comment's own author, as judged
        // by LoginAPI.isMe. Other users get the contact view hidden.
        if (element.contact.isBlank()) {
            if (LoginAPI.isMe(element)) {
                mContact?.visibility = View.VISIBLE
                setContactTxt(Res.str(R.string.r))
            } else {
                mContact?.visibility = View.GONE
            }
        } else {
            mContact?.visibility = View.VISIBLE
        }
        setFlooerNumber(element.replays.size)
        mContact?.setOnClickListener(ContactClickListener(element))

        if (LoginAPI.needRename(element)) {
            mReName?.visibility = View.VISIBLE
            mReName?.setOnClickListener(RenameClickListener)
        } else {
            mReName?.visibility = View.GONE
        }
        // The label depends on the element's runtime type: TopicInfo gets one label, and every
        // other CommentInfo gets the other.
        mCoverText?.text = if (element is TopicInfo) "大图" else "主页"
        mImgView?.setOnClickListener(CoverClickListener(element))

        // Must run before updateReplayView, which sets mICTriangleLeft from the mDes visibility
        // that initRich decides.
        initRich(element)

        updateReplayView(element)
    }

    /**
     * Loads nothing while mElement is null. Otherwise the URL is loaded with the shared companion
     * request, which applies center crop and rounded corners.
     */
    override fun onLoadAvater(url: String, imageView: ImageView) {
        mElement?.run {
            isReplay()
            ImageLoader.loadWithOptions(url, imageView, request)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFlooerNumber(size: Int) {
        // Counts of two or fewer hide the button with INVISIBLE, so its layout space is kept. A
        // count of 5 shows "4+" and a count of 3 shows "2+".
        if (size <= 2) {
            mBtnViewReplayList?.visibility = View.INVISIBLE
        } else {
            mBtnViewReplayList?.visibility = View.VISIBLE
            mBtnViewReplayList?.text = "${size - 1}+"
        }
    }

    /**
     * Formats the text and sets a leading icon whose width and height both come from R.dimen.d.
     * bind may call this twice when it swaps in the placeholder.
     */
    fun setContactTxt(content: String) {
        mContact?.text = TextUtil.TextFormatter.format(content)
        val d = Res.drawable(
            R.drawable.t,
            R.color.i,
            Res.dimen2px(R.dimen.d),
            Res.dimen2px(R.dimen.d)
        )
        mContact?.setCompoundDrawables(d, null, null, null)
    }

    /**
     * This and the other view fields below are filled in by bind on first use and stay null until
     * then.
     */
    var mAvatarFloorNumber: TextView? = null

    var mContact: TextView? = null
    var mTriangle: View? = null

    var mReplyTxt: TextView? = null
    var mBtnViewReplayList: TextView? = null

    var mGameItemAvatar: ImageView? = null
    var mGameItemDes: TextView? = null
    var mShare: ImageView? = null
    var mICTriangleLeft: View? = null

    /**
     * Called on every bind. The avatar is resized to a square of mImageRect each time, and
     * mTriangle is shown only for elements with JSON data.
     */
    fun updateReplayView(element: CommentInfo) {
        val formattedNameNicCert = element.getNameFormated()

        val i = if (element.mJsonData != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        mReplayCount?.visibility = View.GONE

        mImgView?.layoutParams?.run {
            width = mImageRect
            height = mImageRect
        }
        mAvatarFloorNumber?.visibility = View.VISIBLE
        mTriangle?.visibility = i

        mPriseCount?.run { ViewUtils.setVisible(this, false) }
        mReplyTxt?.run { ViewUtils.setVisible(this, false) }

        mName?.text = Html.fromHtml(TextUtil.TextFormatter.format(formattedNameNicCert))
        mDesOrigin?.run { ViewUtils.setVisible(this, false) }
        // getOrNull keeps elements with no replies safe: the origin line stays hidden. With
        // replies [r1, r2], only r1 is shown, as "name:content".
        element.replays.getOrNull(0)?.run {
            mDesOrigin?.run {
                ViewUtils.setVisible(this, true)
                text = "${getNameFormated()}:${content}"
            }
        }

        // The left triangle follows the description, which initRich hides whenever rich content is
        // shown.
        mICTriangleLeft?.run {
            val nextVisible = mDes?.visibility == View.VISIBLE
            ViewUtils.setVisible(this, nextVisible)
        }
    }

    var mDesOrigin: TextView? = null

    var mImagePretty: ImageView? = null
    var mContain: LinearLayout? = null

    var mCoverText: TextView? = null

    /**
     * Holds the views of one rich block. initRich creates a fresh delegate for each block, so the
     * lookups in init run on every call.
     */
    class RichBlockDelegate() : IBlockDelegate {
        override var mView: View? = null

        // Adds a role view to the grid when the index is past the current children
        fun getRoleView(index: Int): PublishItemHolder.RoleView {
            if (mContain != null && index >= mContain!!.childCount) {
                val v = PublishItemHolder.RoleView(mContain!!.context)
                // The new view is added through mSimpleGridFixView, which init binds to the same
                // layout stored in mContain, and the next line reads it back from mContain by
                // index.
                mSimpleGridFixView.addView(v)
            }
            return (mContain!!.getChildAt(index) as PublishItemHolder.RoleView).apply {
                visibility = View.VISIBLE
            }
        }

        var mName: TextView? = null
        var mDesBelowItems: TextView? = null
        var mDesToRightOfName: TextView? = null
        var mContain: AbsoluteLayout? = null
        var mSimpleGridFixView = SimpleGridFixView()

        /**
         * Shows one role view per key and hides any leftovers. With 5 existing children and 2
         * keys, children 0 and 1 are filled and children 2 to 4 are set GONE. The child count is
         * read before any views are added.
         */
        fun initContainItems(items: ArrayList<String>) {
            val lastChildCount = mContain?.childCount ?: 0
            for (index in 0 until items.size) {
                val item = items[index]
                val json = AtomicReference<JSONObject?>(QueryReader.query(item))

                // Every key must resolve through QueryReader. The non-null assertion throws
                // otherwise.
                val des = JsonInfo().initJson(json.get()!!)

                getRoleView(index).infalte(des)
                    .setOnClickListener(BlockItemClickListener(json))
            }

            for (index in items.size until lastChildCount) {
                mContain?.getChildAt(index)?.visibility = View.GONE
            }
        }

        /**
         * Reuses the supplied view or creates one. Returns itself so callers can chain.
         */
        fun init(publishBlockInfo: PublishItemInfo.PublishBlockInfo,
                 ctx: Context,
                 view: View?): RichBlockDelegate {
            mView = view
            if (mView == null) {
                mView = createView(ctx)
            }
            mView?.run {
                if (mName == null) {
                    mName = findViewById(R.id.R0)
                    mDesBelowItems = findViewById(R.id.d0)
                    mDesToRightOfName = findViewById(R.id.Z)

                    val layout = findViewById<AbsoluteLayout>(R.id.N)
                    mContain = layout
                    mSimpleGridFixView.bingParent(layout)
                }

                // A block with no items puts its description to the right of the name and hides
                // the container. A block with items puts the description below them.
                var targetDes: TextView? = if (publishBlockInfo.mItems.size == 0) {
                    mDesBelowItems?.visibility = View.GONE
                    mDesToRightOfName?.visibility = View.VISIBLE

                    mContain?.visibility = View.GONE
                    mDesToRightOfName
                } else {
                    mDesBelowItems?.visibility = View.VISIBLE
                    mDesToRightOfName?.visibility = View.GONE

                    mContain?.visibility = View.VISIBLE
                    mDesBelowItems
                }
                targetDes?.setOnClickListener {
                    // The raw block description, not the HTML-rendered text, is passed to
                    // AdTracker.
                    AdTracker.track(publishBlockInfo.mDes)
                }

                mName?.text = publishBlockInfo.mName
                targetDes?.text = Html.fromHtml(publishBlockInfo.mDes)
            }

            // Runs even for an empty item list, which then hides every child left over from
            // before.
            initContainItems(publishBlockInfo.mItems)
            return this
        }

        /**
         * Replaceable factory, used only when init receives no view.
         */
        var createView: (Context) -> View = RichBlockViewCreator
    }

    /**
     * Computed once when the class is first used and shared by all holders, so changing a value
     * affects every row.
     */
    companion object {
        var mPaddingLeft = Res.dimen2px(R.dimen.z)

        var mListPadding = Res.dimen2px(R.dimen.m)
        var mSmallListPadding = Res.dimen2px(R.dimen.m)

        var mImageRect = Res.dimen2px(R.dimen.k)
        var mImageRectSmall = Res.dimen2px(R.dimen.h)
        var mImageRectSmallWidth = Res.dimen2px(R.dimen.e)
        var corner = Res.corner()

        /**
         * Order matters: the bitmap is center-cropped first, then every corner is rounded with
         * radius corner and margin 0.
         */
        var multi: MultiTransformation<Bitmap> = MultiTransformation(
            CenterCrop(),
            RoundedCornersTransformation(corner, 0, RoundedCornersTransformation.CornerType.ALL)
        )

        var request: RequestOptions = RequestOptions().transform(multi)

        var mFloorIconIds: ArrayList<Int> = arrayListOf(
            R.drawable.z,
            R.drawable.A,
            R.drawable.B,
            R.drawable.C,
            R.drawable.D,
            R.drawable.E,
            R.drawable.F
        )
    }
}
