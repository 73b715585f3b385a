/*
 * Binds a PublishItemInfo into a list row: a title, a cover image and one PublishBlockDelegate per
 * block, each owning a text field, an optional preset chooser and a grid of picked roles. Picking
 * works as a loop: startPickItems opens a GameListFragment with the delegate's mPickHandler, the
 * handler receives an IRole and addPickedItems adds a RoleView to the grid, then
 * onPickedItemChange refreshes the button state, the summary text and the error hint. getErrorMsg
 * and getPostJson read the delegates' current state, so bind must run before either. RoleView is
 * the child view placed in each block's grid.
 */
package com.velvono.data.info.adapter.holder

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.JsonInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.Reader
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IBlockDelegate
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.view.SimpleGridFixView
import com.velvono.util.JsonHelper

/**
 * 游戏Info生成的view, 多块, 有的块默认是选择边框,有的是编辑框
 */

class PublishItemHolder(view: View) : AbsViewHolder<PublishItemInfo>(view) {
    var mPublishItemInfo: PublishItemInfo? = null
    var mBlockDelegates = ArrayList<PublishBlockDelegate>()
    var mContainBlock: LinearLayout? = null


    override fun bind(element: PublishItemInfo) {
        // Keeps RecyclerView from recycling this holder, since the delegates and their picked
        // views hold per-item state.
        setIsRecyclable(false)
        mPublishItemInfo = element

        // Views are looked up only on the first bind, while mName is still null.
        if (mName == null) {
            mName = itemView.findViewById(R.id.N0)
            mImgView = itemView.findViewById(R.id.B0)
            mContainBlock = itemView.findViewById(R.id.H)
        }
        mName?.text = element.topicTitle

        val cover = element.cover
        val imgView = mImgView
        if (cover.isNotEmpty() && imgView != null) {
            onLoadAvater(cover, imgView)
        }

        // Each bind replaces the delegate list; the lambda receives each block and its view and
        // returns an initialised delegate.
        mBlockDelegates = element.initBlocks(mContainBlock) { blockInfo, view ->
            val delegate = PublishBlockDelegate()
            delegate.init(blockInfo, view)
        } as ArrayList<PublishBlockDelegate>
    }
    /**
     * 返回检验提示
     */
    fun getErrorMsg(avatarUrl: String = ""): String {
        // The image error wins only when it is set and no avatar URL is passed; otherwise the
        // blocks are checked.
        if (mPublishItemInfo?.mImageError.orEmpty().isNotEmpty() && avatarUrl.isEmpty())  {
            return mPublishItemInfo?.mImageError.orEmpty()
        }
        var msg = ""
        // Stops at the first block with a non-blank message, e.g. with three blocks where the
        // second fails, the second's message is returned and the third is never checked; an empty
        // result means all passed.
        for (delegate in mBlockDelegates) {
            msg = delegate.check()
            if (msg.isNotBlank()) break
        }
        return msg
    }

    fun getPostContent(): String {
        var content = ""
        for (delegate in mBlockDelegates) {
            content += delegate.mPublishBlockInfo?.mName + ':' + delegate.getDes() + '.'
        }
        // Only the title is returned, or the a0 string resource when no item info is bound.
        return mPublishItemInfo?.topicTitle ?: Res.str(R.string.a0)
    }

    /**
     * 生成发布用的json数据
     * @return
     */
    fun getPostJson(imgs: JSONArray? = null): String {
        val jsonArray = JSONArray()
        // One JSON object per block, in block order.
        for (delegate in mBlockDelegates) {
            val json = delegate.toJson()
            jsonArray.add(json)
        }
        // imgs is handed through to PublishItemInfo.toJson; with no bound info the result is an
        // empty string.
        return mPublishItemInfo?.toJson(jsonArray, imgs)?.toString() ?: ""
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }

    /**
     * 发布块代理
     */
    inner class PublishBlockDelegate : IBlockDelegate {
        override var mView: View? = null
        var mPublishBlockInfo: PublishItemInfo.PublishBlockInfo? = null

        var mName: TextView? = null
        var mEdit: EditText? = null
        var mBtnSelectEdit: View? = null
        var mBtnSelectItems: View? = null
        var mContainItems: AbsoluteLayout? = null
        var mTextOutput: TextView? = null
        var mErrorHint: TextView? = null

        /**
         * Lays out the picked RoleViews inside mContainItems and keeps the select button after the
         * last one.
         */
        var mSimpleGridFixView = SimpleGridFixView()

        // 接收列表页选中的role
        var mPickHandler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // Messages whose obj is not an IRole are ignored.
                val role = msg.obj as? IRole ?: return
                addPickedItems(role)
            }
        }

        /**
         * 添加选择的role到gridView
         * @param role
         */
        fun addPickedItems(role: IRole) {
            val context = itemView.context
            val roleView = RoleView(context).infalte(role)
            // The q1 tag holds the role key that getItemsJsonArray posts; the p1 tag holds the
            // "name:des" text shown in the summary, set only for JsonInfo roles.
            roleView.setTag(R.id.q1, role.key)
            if (role is JsonInfo) {
                roleView.setTag(R.id.p1, role.name + ":" + JsonHelper.getString(role.mJSONObject, "des"))
            }
            mSimpleGridFixView.addView(roleView)
            // Passing true lets onPickedItemChange reopen the picker while the minimum is not yet
            // reached.
            onPickedItemChange(true)


            // Tapping a picked role removes it; false keeps the picker from reopening after a
            // removal.
            roleView.setOnClickListener {
                roleView.remove()
                onPickedItemChange(false)
            }
        }

        /**
         * 获取选取提示
         */
        fun check(): String {
            var errorMsg = ""
            mPublishBlockInfo?.let {
                // Two rules are checked: e.g. mItemsMin 2 with 1 child yields mItemErrorHint, and
                // a 3-character text with mDesMinCount 5 appends a space and mDesErrorHint, so
                // both hints can appear together.
                if (it.mItemsMin > 0) {
                    val childCount = mContainItems?.childCount ?: 0
                    if (childCount < it.mItemsMin)
                        errorMsg = it.mItemErrorHint
                }
                if (getDes().length < it.mDesMinCount) {
                    errorMsg += " " + it.mDesErrorHint
                }
            }
            return errorMsg
        }

        fun getDes(): String {
            // With no edit view this yields the string "null", since toString is called on a null
            // text.
            return mEdit?.text.toString()
        }

        /**
         * 获取items数据
         * @return
         */
        fun getItemsJsonArray(): JSONArray {
            val jsonArray = JSONArray()
            // Without an items container the array is empty.
            val containItems = mContainItems ?: return jsonArray
            val childCount = containItems.childCount
            for (i in 0 until childCount) {
                val tag = containItems.getChildAt(i).getTag(R.id.q1)
                jsonArray.add(tag)
            }
            return jsonArray
        }

        fun init(publishBlockInfo: PublishItemInfo.PublishBlockInfo, view: View?): PublishBlockDelegate {
            mPublishBlockInfo = publishBlockInfo

            mView = view
            if (mView == null) {
                // When no view is supplied, the block layout W is inflated.
                mView = LayoutInflater.from(itemView.context).inflate(R.layout.W, null, false)
            }
            val root = mView!!


            /**
             * 2)成员绑定
             */
            mName = root.findViewById(R.id.N0)
            mErrorHint = root.findViewById(R.id.f0)
            mEdit = root.findViewById(R.id.d0)
            mContainItems = root.findViewById(R.id.N)
            mBtnSelectItems = root.findViewById(R.id.i)
            mBtnSelectEdit = root.findViewById(R.id.u)
            mTextOutput = root.findViewById(R.id.w1)
            /**
             * 3) 绑定canvasParent, 最后一个btn跟随
             */
            mSimpleGridFixView.bingParent(mContainItems)
            // Views must be bound before the grid helper receives its parent and button, and
            // before data is shown below.
            mSimpleGridFixView.bingLastBtn(mBtnSelectItems)


            /**
             * 4)显示数据和事件初始化
             */

            mName?.text = Html.fromHtml(publishBlockInfo.mName)
            mEdit?.hint = publishBlockInfo.mDesHint
            // The default text is set before the watcher is added, so it does not trigger
            // onContentChange.
            mEdit?.setText(publishBlockInfo.mDesDefault)
            mEdit?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    onContentChange()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // FORMAT_NUMBER blocks get a numeric keyboard; all other formats get plain text input.
            if (publishBlockInfo.mDesFormat == PublishItemInfo.FORMAT_NUMBER) {
                mEdit?.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                mEdit?.inputType = InputType.TYPE_CLASS_TEXT
            }
            // Typing stops at mDesMaxCount characters.
            mEdit?.filters = arrayOf(InputFilter.LengthFilter(publishBlockInfo.mDesMaxCount))

            // A non-empty mDesSelect adds a button that opens a dialog of presets; choosing one
            // sets the text, which fires the watcher and refreshes the hint.
            if (publishBlockInfo.mDesSelect.isNotEmpty()) {
                mBtnSelectEdit?.visibility = View.VISIBLE
                mBtnSelectEdit?.setOnClickListener { button ->
                    val items = publishBlockInfo.mDesSelect.map { item -> item.toString() }.toTypedArray()
                    AlertDialog.Builder(button.context)
                            .setItems(items) { _, which -> mEdit?.setText(items[which]) }
                            .show()
                }
            } else {
                mBtnSelectEdit?.visibility = View.GONE
            }
            // The pick area is shown only for blocks that require at least one item.
            if (publishBlockInfo.mItemsMin > 0) {
                initPickItems()
            } else {
                mContainItems?.visibility = View.GONE
            }
            return this
        }

        /**
         * 点击也可以跳转游戏列表选择
         */
        fun initPickItems() {
            val btn = mBtnSelectItems ?: return
            btn.visibility = View.VISIBLE
            btn.isEnabled = true
            mContainItems?.visibility = View.VISIBLE
            btn.setOnClickListener { startPickItems() }
        }

        /**
         * 输入内容发生变化
         */
        fun onContentChange() {
            // Shows the current validation message, which is empty once the block is valid.
            mErrorHint?.text = check()
        }

        /**
         * 已挑选的item变化了
         * 0)实时显示选择的items
         * 1)实时显示Hint
         * 2)若满,设置为不可点击, 未满,设置为可点击, 并自动拉起
         * @param pickAgain 是后再次拉起list页面选择
         */
        fun onPickedItemChange(pickAgain: Boolean) {
            val containItems = mContainItems
            if (containItems != null) {
                // Example with mItemsMax 3 and mItemsMin 2: after the first pick, 1 < 3 keeps the
                // button enabled and 1 < 2 reopens the picker; after the third pick the button is
                // disabled.
                if (containItems.childCount < (mPublishBlockInfo?.mItemsMax ?: 0)) {
                    mBtnSelectItems?.visibility = View.VISIBLE
                    mBtnSelectItems?.isEnabled = true
                    if (pickAgain && containItems.childCount < (mPublishBlockInfo?.mItemsMin ?: 0)) {
                        startPickItems()
                    }
                } else {
                    mBtnSelectItems?.isEnabled = false
                }
                val count = containItems.childCount
                var des = ""
                // Builds the summary from each child's p1 tag, skipping text already present.
                for (i in 0..count - 1) {
                    val view = containItems.getChildAt(i)
                    val tagValue = (view.getTag(R.id.p1) ?: "").toString()
                    // Tags longer than 100 characters are cut to their first 99, e.g. a
                    // 150-character tag becomes 99 characters.
                    val tagCut = if (tagValue.length > 100) tagValue.substring(0, 99) else tagValue
                    if (!des.contains(tagCut))
                        des += tagCut + "#r"
                }
                // Any existing "<br>" inside a tag becomes "." so that only the "#r" separators
                // turn into line breaks.
                mTextOutput?.text = Html.fromHtml(des.replace("<br>", ".").replace("#r", "<br>"))
                // The summary is hidden while nothing is picked.
                mTextOutput?.visibility = if (containItems.childCount == 0) View.GONE else View.VISIBLE
            }
            onContentChange()
        }

        /**
         * 跳转GameList页面,选取角色
         */
        fun startPickItems() {
            val source = mPublishBlockInfo?.mItemsSource ?: ""
            val gamekey = this@PublishItemHolder.mPublishItemInfo?.mGameItemKey ?: ""
            var listfg: GameListFragment? = null
            // A configured source takes priority over the game key; an unknown source makes the
            // method return without opening anything.
            if (source.isNotBlank()) {
                //如果publish配置了source, 优先使用
                val sourceReader = QueryReader.getReader(mPublishBlockInfo?.mItemsSource ?: "") ?: return
                listfg = GameListFragment.newInstance(sourceReader, mPickHandler)
            } else if (gamekey.isNotBlank()) {
                //若未配置source, 则使用gamekey查询游戏信息
                val gameObject = QueryReader.query(gamekey)
                val fromKey = mPublishItemInfo?.mGameItemExtensionKey ?: ""
                // The array stored under mGameItemExtensionKey in the queried game object is
                // wrapped as {"items": array} and fed to a Reader named "publish_extend".
                val fromArray = JsonHelper.getJsonArray(gameObject, fromKey)
                val reader = Reader("publish_extend")
                val json = JSONObject()
                json.put("items", fromArray)
                reader.forctSetValue(json.toJSONString())
                listfg = GameListFragment.newInstance(reader, mPickHandler)
            } else {
                // With neither a source nor a game key, a toast shows both values and nothing
                // opens.
                Toast.makeText(itemView.context, "配置错误 source优先,publishWithGameKey第二 publishWithGameKey=$gamekey source=$source", Toast.LENGTH_SHORT).show()
                return
            }

            FragmentLauncher.launch(listfg)
        }

        fun toJson(): JSONObject {
            // Keys are "name", "des" and "items", where items holds the q1 role keys.
            val json = JSONObject()
            json.put("name", mPublishBlockInfo?.mName)
            json.put("des", getDes())
            json.put("items", getItemsJsonArray())
            return json
        }

    }

    /**
     * 存放Role的view
     */
    class RoleView(context: Context) : LinearLayout(context), SimpleGridFixView.onLayoutDone {
        var mCover: ImageView? = null
        var mName: TextView? = null
        override var onLayoutDone: () -> Unit = {
        }

        fun infalte(role: IRole): RoleView {
            // The layout U is inflated and added only once, so calling infalte again just rebinds
            // the cover and name.
            if (mCover == null) {
                val view = LayoutInflater.from(context).inflate(R.layout.U, null, false)
                mCover = view.findViewById<View>(R.id.B0) as? ImageView
                mName = view.findViewById<View>(R.id.N0) as? TextView
                addView(view)
            }
            val cover = role.cover
            // The cover is fitted with CenterInside, and DiskCacheStrategy.ALL caches it on disk.
            ImageLoader.loadWithOptions(cover, mCover!!, com.bumptech.glide.request.RequestOptions().transform(CenterInside()).diskCacheStrategy(DiskCacheStrategy.ALL))
            mName?.text = Html.fromHtml(role.name)
            visibility = View.VISIBLE
            return this
        }

        fun remove() {
            (parent as ViewGroup).removeView(this)
        }

        /**
         * After each layout pass onLayoutDone is called so the grid helper can react; it is a
         * no-op by default.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            onLayoutDone()
        }


    }

}
