package com.velvono.data.info.adapter.holder

import android.annotation.SuppressLint
//[view-news] import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.view.View
//[view-news] import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
//[view-news] import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.CommentInfo
//[view-news] import com.velvono.data.info.JsonInfo
//[view-news] import com.velvono.data.info.PublishItemInfo
//[view-news] import com.velvono.data.info.QueryReader
import com.velvono.data.info.TopicInfo
import com.velvono.data.info.base.AbsImageViewHolder
//[view-news] import com.velvono.data.info.base.IBlockDelegate
import com.velvono.glide.ImageLoader
//[view-news] import com.velvono.ui.view.SimpleGridFixView
//[view-news] import com.velvono.util.AdTracker
//[view-news] import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import com.velvono.util.ViewUtils
//[view-news] import java.util.concurrent.atomic.AtomicReference
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

open class CommentViewHolder(view: View) : AbsImageViewHolder<CommentInfo>(view) {

    fun initRich(element: CommentInfo) {
        mDes?.visibility = View.VISIBLE
        mContain?.visibility = View.GONE
        mShare?.visibility = View.GONE
        mImagePretty?.visibility = View.GONE
        mGameItemAvatar?.visibility = View.GONE
        mGameItemDes?.visibility = View.GONE

        val richData = element.mJsonData ?: return

        mDes?.visibility = View.GONE
        mContain?.visibility = View.VISIBLE

        mShare?.apply {
            visibility = View.VISIBLE
            setImageDrawable(Res.drawable(R.drawable.r, R.color.c))
            //[settings] setOnClickListener(CommentViewHolderInitRichClosure1x1)
        }

        //[view-news] val items = PublishItemInfo().initPublishInfo(richData)

        //[view-news] if (items.mGameItemKey.isNotBlank()) {
            //[view-news] //add items in gameItems part
            //[view-news] val gameItem = AtomicReference<JSONObject?>(QueryReader.query(items.mGameItemKey))
            //[view-news] mGameItemAvatar?.visibility = View.VISIBLE
            //[view-news] mGameItemDes?.visibility = View.VISIBLE
            //[view-news] mGameItemDes?.text = JsonHelper.getString(gameItem.get(), "name")
            //[view-news] mGameItemAvatar?.run {
                //[view-news] onLoadAvater(JsonHelper.getString(gameItem.get(), "cover"), this)
                //[view-news] setOnClickListener(CommentViewHolderInitRichClosure1x2(gameItem))
            //[view-news] }

            //[view-news] //add items in gameItemExtension part
            //[view-news] items.mGameItemExtensionKey.run {
                //[view-news] val array = JsonHelper.getArray(gameItem.get(), this)
                //[view-news] for (item in array) {
                    //[view-news] QueryReader.register(item as JSONObject)
                //[view-news] }
            //[view-news] }
        //[view-news] }

        //[view-news] items.initBlocks(mContain) { itemInfo: PublishItemInfo.PublishBlockInfo, view: View? ->
            //[view-news] RichBlockDelegate().init(itemInfo, itemView.context, view)
        //[view-news] }

        //[view-news] if (items.mImgs.size > 0) {
            //[view-news] mImagePretty?.run {
                //[view-news] visibility = View.VISIBLE
                //[view-news] val json = AtomicReference<String?>(items.mImgs.getString(0))
                //[view-news] onLoadImgs(items.mImgs.getString(0), this)
                //[view-news] setOnClickListener(CommentViewHolderInitRichClosure1x5x1(json))
            //[view-news] }
        //[view-news] }
    }

    override fun bind(element: CommentInfo) {
        if ((element.name + element.content).isEmpty()) {
            itemView.visibility = View.GONE
            return
        } else {
            itemView.visibility = View.VISIBLE
        }
        super.bind(element)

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
        mContact?.setOnClickListener(CommentViewHolderBindClosure(element))

        if (LoginAPI.needRename(element)) {
            mReName?.visibility = View.VISIBLE
            mReName?.setOnClickListener(CommentViewHolderBindClosure2)
        } else {
            mReName?.visibility = View.GONE
        }
        mCoverText?.text = if (element is TopicInfo) "大图" else "主页"
        //[view-community] mImgView?.setOnClickListener(CommentViewHolderBindClosure3(element))

        initRich(element)

        updateReplayView(element)
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        mElement?.run {
            isReplay()
            ImageLoader.loadWithOptions(url, imageView, request)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFlooerNumber(size: Int) {
        if (size <= 2) {
            mBtnViewReplayList?.visibility = View.INVISIBLE
        } else {
            mBtnViewReplayList?.visibility = View.VISIBLE
            mBtnViewReplayList?.text = "${size - 1}+"
        }
    }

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

    var mAvatarFloorNumber: TextView? = null

    var mContact: TextView? = null
    var mTriangle: View? = null

    var mReplyTxt: TextView? = null
    var mBtnViewReplayList: TextView? = null

    var mGameItemAvatar: ImageView? = null
    var mGameItemDes: TextView? = null
    var mShare: ImageView? = null
    var mICTriangleLeft: View? = null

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
        element.replays.getOrNull(0)?.run {
            mDesOrigin?.run {
                ViewUtils.setVisible(this, true)
                text = "${getNameFormated()}:${content}"
            }
        }

        mICTriangleLeft?.run {
            val nextVisible = mDes?.visibility == View.VISIBLE
            ViewUtils.setVisible(this, nextVisible)
        }
    }

    var mDesOrigin: TextView? = null

    var mImagePretty: ImageView? = null
    var mContain: LinearLayout? = null

    var mCoverText: TextView? = null

    //[view-news] class RichBlockDelegate() : IBlockDelegate {
        //[view-news] override var mView: View? = null

        //[view-news] // Adds a role view to the grid when the index is past the current children
        //[view-news] fun getRoleView(index: Int): PublishItemHolder.RoleView {
            //[view-news] if (mContain != null && index >= mContain!!.childCount) {
                //[view-news] val v = PublishItemHolder.RoleView(mContain!!.context)
                //[view-news] mSimpleGridFixView.addView(v)
            //[view-news] }
            //[view-news] return (mContain!!.getChildAt(index) as PublishItemHolder.RoleView).apply {
                //[view-news] visibility = View.VISIBLE
            //[view-news] }
        //[view-news] }

        //[view-news] var mName: TextView? = null
        //[view-news] var mDesBelowItems: TextView? = null
        //[view-news] var mDesToRightOfName: TextView? = null
        //[view-news] var mContain: AbsoluteLayout? = null
        //[view-news] var mSimpleGridFixView = SimpleGridFixView()

        //[view-news] fun initContainItems(items: ArrayList<String>) {
            //[view-news] val lastChildCount = mContain?.childCount ?: 0
            //[view-news] for (index in 0 until items.size) {
                //[view-news] val item = items[index]
                //[view-news] val json = AtomicReference<JSONObject?>(QueryReader.query(item))

                //[view-news] val des = JsonInfo().initJson(json.get())

                //[view-news] getRoleView(index).infalte(des)
                    //[view-news] .setOnClickListener(CommentViewHolderRichBlockDelegateInitContainItemsInlinedLetLambda1(json))
            //[view-news] }

            //[view-news] for (index in items.size until lastChildCount) {
                //[view-news] mContain?.getChildAt(index)?.visibility = View.GONE
            //[view-news] }
        //[view-news] }

        //[view-news] fun init(publishBlockInfo: PublishItemInfo.PublishBlockInfo,
                 //[view-news] ctx: Context,
                 //[view-news] view: View?): RichBlockDelegate {
            //[view-news] mView = view
            //[view-news] if (mView == null) {
                //[view-news] mView = createView(ctx)
            //[view-news] }
            //[view-news] mView?.run {
                //[view-news] if (mName == null) {
                    //[view-news] mName = findViewById(R.id.R0)
                    //[view-news] mDesBelowItems = findViewById(R.id.d0)
                    //[view-news] mDesToRightOfName = findViewById(R.id.Z)

                    //[view-news] val layout = findViewById<AbsoluteLayout>(R.id.N)
                    //[view-news] mContain = layout
                    //[view-news] mSimpleGridFixView.bingParent(layout)
                //[view-news] }

                //[view-news] var targetDes: TextView? = if (publishBlockInfo.mItems.size == 0) {
                    //[view-news] mDesBelowItems?.visibility = View.GONE
                    //[view-news] mDesToRightOfName?.visibility = View.VISIBLE

                    //[view-news] mContain?.visibility = View.GONE
                    //[view-news] mDesToRightOfName
                //[view-news] } else {
                    //[view-news] mDesBelowItems?.visibility = View.VISIBLE
                    //[view-news] mDesToRightOfName?.visibility = View.GONE

                    //[view-news] mContain?.visibility = View.VISIBLE
                    //[view-news] mDesBelowItems
                //[view-news] }
                //[view-news] targetDes?.setOnClickListener {
                    //[view-news] AdTracker.track(publishBlockInfo.mDes)
                //[view-news] }

                //[view-news] mName?.text = publishBlockInfo.mName
                //[view-news] targetDes?.text = Html.fromHtml(publishBlockInfo.mDes)
            //[view-news] }

            //[view-news] initContainItems(publishBlockInfo.mItems)
            //[view-news] return this
        //[view-news] }

        //[view-news] var createView: (Context) -> View = CommentViewHolderRichBlockDelegateCreateViewClosure
    //[view-news] }

    companion object {
        var mPaddingLeft = Res.dimen2px(R.dimen.z)

        var mListPadding = Res.dimen2px(R.dimen.m)
        var mSmallListPadding = Res.dimen2px(R.dimen.m)

        var mImageRect = Res.dimen2px(R.dimen.k)
        var mImageRectSmall = Res.dimen2px(R.dimen.h)
        var mImageRectSmallWidth = Res.dimen2px(R.dimen.e)
        var corner = Res.corner()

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
