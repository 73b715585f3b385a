/*
 * Binds a game list row from JSON. Name, cover and key are copied onto the element, and then the
 * cover image is toggled. The description comes from price or name_exif, and a share icon appears
 * when share is present. A fixed set of TextView slots is filled from the sort_prop array. Views
 * are looked up once and cached, and prop icons are cached per cover string for the holder's
 * lifetime.
 */
package com.velvono.data.info.adapter.holder

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.request.RequestOptions
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader
import com.velvono.util.JsonHelper
import com.velvono.util.DialogHelper
import com.velvono.util.setVisible

open class BaseGameItemHolder(view: View) : AbsViewHolder<BaseGameInfo>(view) {

    /**
     * Maps a cover string to its sized Drawable, so repeat binds reuse the icon instead of
     * building it again. The map belongs to this holder and is never cleared.
     */
    var NamePropIconMap = HashMap<String, Drawable>()

    var mSahreView: ImageView? = null
    var mContainNameProp: LinearLayout? = null

    companion object{
        /**
         * Shared by all item holders and also used by BindAvatarLoader for tree avatars.
         */
        var request: RequestOptions = ImageLoader.createOptions()
    }
    override fun bind(element: BaseGameInfo) {
        val json = element.mJSONObject
        element.name = JsonHelper.optString(json, "name")
        element.cover = JsonHelper.optString(json, "cover")
        element.key = JsonHelper.optString(json, "key")
        if (null == mContainNameProp) {
            mContainNameProp = itemView.findViewById(R.id.O)
            mSahreView = itemView.findViewById(R.id.x)
        }
        super.bind(element)

        val imgUrl = element.cover
        // The image is hidden for an empty cover or for a cover whose URL contains mini_tu.jpg.
        if (imgUrl.isNotEmpty() && !imgUrl.contains("mini_tu.jpg")) {
            mImgView?.setVisible(true)
        } else {
            mImgView?.setVisible(false)
        }

        // price
        element.mJSONObject?.let { json ->
            json.getString("price")?.let { price ->
                mDes?.text = price
                mDes?.visibility = View.VISIBLE
            }
        }

        // Des
        element.mJSONObject?.let { gameJson ->
            gameJson.getString("name_exif")?.let {
                // name_exif is applied after price, so when both keys exist the HTML name_exif
                // text replaces the price. If neither exists, mDes keeps what the base bind left.
                mDes?.text = Html.fromHtml(it)
                mDes?.visibility = View.VISIBLE
            }
        }

        // Share
        mSahreView?.visibility = View.GONE
        // The icon was hidden just above on every bind. It is shown only when share is present,
        // and a click opens DialogHelper.share().
        element.mJSONObject?.let { gameJson ->
            gameJson.getString("share")?.let {
                mSahreView?.setImageDrawable(Res.drawable(R.drawable.r, R.color.c))
                mSahreView?.visibility = View.VISIBLE
                mSahreView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DialogHelper.share()
                    }

                })
            }
        }

        // NameProp
        val sortNamePropArray: JSONArray? = element.mJSONObject?.getJSONArray("sort_prop")
        // A missing sort_prop hides the whole container; otherwise the container's existing
        // children serve as slots.
        mContainNameProp?.let { containNameProp ->
            if (sortNamePropArray == null) {
                containNameProp.visibility = View.GONE
            } else {
                containNameProp.visibility = View.VISIBLE
                val containNamePropChildCount = containNameProp.childCount
                for (i in 0 until containNamePropChildCount) {
                    val childAtI = containNameProp.getChildAt(i)
                    // Slot i is filled from array entry i, and slots past the array end are
                    // hidden. With 4 slots and 2 entries, slots 0-1 show and 2-3 hide. Entries
                    // beyond the slot count are ignored.
                    val enable = i < sortNamePropArray.size
                    when (enable) {
                        true -> {
                            // Every filled slot must be a TextView, or this cast throws.
                            val child = childAtI as TextView
                            val nameProp = sortNamePropArray.getJSONObject(i)
                            initNamePropChild(child, nameProp)
                            child.visibility = View.VISIBLE
                        }
                        false -> {
                            childAtI.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        // An empty URL skips the load, so the ImageView keeps its previous image.
        if (url.length > 0) {
            ImageLoader.loadWithOptions(url, imageView,request)
        }
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }

    private fun initNamePropChild(view: TextView, jsonObject: JSONObject) {
        jsonObject.getString("value")?.let { txt ->
            view.text = Html.fromHtml(txt)
        }
        jsonObject.getString("cover")?.let { cover ->
            val drawable = if (NamePropIconMap.containsKey(cover)) {
                NamePropIconMap.get(cover)
            } else {
                val iconSize = Res.dimen2px(R.dimen.B)
                val icon = Res.drawable(cover, 0, iconSize, iconSize)
                NamePropIconMap.put(cover, icon)
                icon
            }
            // The icon sits above the text, and the other three sides get no drawable.
            view.setCompoundDrawables(null, drawable, null, null)
        }
    }

}
