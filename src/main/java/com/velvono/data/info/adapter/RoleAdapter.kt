/*
 * Shows a mutable list of IRole items in a RecyclerView, leaving layouts, holders and click
 * behaviour to a RoleFactory chosen by each item's type.viewType. The add methods only change the
 * list, while setItems and the remove methods also call notifyDataSetChanged. On attach, grid span
 * sizes are taken from the items, and each bind wires factory clicks before the holder draws the
 * item.
 */
package com.velvono.data.info.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.adapter.holder.BlockTitleHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.util.Logger
import com.zyyoona7.extensions.h

class RoleAdapter(
        var mElements: ArrayList<IRole>,
        var mFactory: RoleFactory)
    : BaseRecyclerAdapter<AbsViewHolder<IRole>>() {
    /**
     * Collects holders created by the two-argument onCreateViewHolder; the three-argument one does
     * not add to it.
     */
    var mAllHolders = hashSetOf<AbsViewHolder<IRole>>()

    /**
     * A position of -1 appends; any other value inserts there. Neither add method notifies the
     * adapter, so callers must trigger a refresh themselves.
     */
    fun addItems(list: ArrayList<IRole>, position: Int = -1) {
        if (position != -1) {
            mElements.addAll(position, list)
        } else {
            mElements.addAll(list)
        }
    }

    /**
     * Returns null instead of throwing when pos is past the end.
     */
    private fun getItem(pos: Int): IRole? = if (pos < mElements.size) mElements[pos] else null

    fun addItem(item: IRole) {
        mElements.add(item)
    }

    override fun getAdapterItemCount(): Int {
        return mElements.size
    }

    override fun getAdapterItemViewType(position: Int): Int {
        // This value is what the factory later receives as viewType to choose a layout and holder.
        return mElements[position].type.viewType
    }

    fun getFirstCommentPos(): Int {
        for (i in 0 until mElements.size) {
            if (mElements[i] is CommentInfo) return i
        }
        // Falls back to the last index when no comment exists, so [A, B] gives 1 and an empty list
        // gives -1.
        return mElements.size - 1
    }

    override fun getViewHolder(view: View): AbsViewHolder<IRole> {
        return BlockTitleHolder(view)
    }

    // Caps each item's span size at the grid's span count.
    fun initlayoutManager(recyclerView: RecyclerView) {
        val layoutman = recyclerView.layoutManager
        // With any other layout manager no span lookup is installed.
        if (layoutman is RoleFragment.MyGridLayoutManager) {
            layoutman.applySpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return mElements[position].layoutSpanSize.let {
                        // A spanCount of 4 and the default layoutSpanSize of 6 give 4, so no item
                        // asks for more columns than exist.
                        if (it > layoutman.spanCount) layoutman.spanCount else it
                    }
                }
            })
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        initlayoutManager(recyclerView)
    }

    override fun onBindViewHolder(holder: AbsViewHolder<IRole>, position: Int, isItem: Boolean) {
        getItem(position)?.let { item ->
            if (mFactory.clickAble(item)) {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The item is looked up again at click time, so the handler acts on
                        // whatever now sits at that position, or does nothing if the list has
                        // shrunk.
                        getItem(position)?.let {
                            mFactory.onClick(it, v.context, 0)
                        }
                    }
                })

                holder.itemView.isLongClickable = true
                holder.itemView.setOnLongClickListener(object :
                    View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        getItem(position)?.let {
                            mFactory.onLongClick(it, v.context, 0)
                        }
                        // Returning true marks the long press as handled, so no ordinary click
                        // follows it.
                        return true
                    }
                })
            }
        }
        // A failing bind is logged and skipped so one bad item does not crash the list.
        try {
            holder.bind(mElements[position])
        } catch (e: Exception) {
            Logger.d("onBindViewHolder ${e.toString() + e.message}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<IRole> {
        val view = LayoutInflater.from(parent.context).inflate(mFactory.getLayout(viewType), parent, false)
        return mFactory.createViewHolder(viewType, view).also {
            mAllHolders.add(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, isItem: Boolean): AbsViewHolder<IRole> {
        h.h("RoleAdapter onCreateViewHolder $viewType $isItem")
        val view = LayoutInflater.from(parent?.context).inflate(mFactory.getLayout(viewType), parent, false)
        return mFactory.createViewHolder(viewType, view)
    }

    fun removeAll() {
        // Removing the list from itself empties it.
        mElements.removeAll(mElements)
        notifyDataSetChanged()
    }

    /**
     * Keeps only items whose type is in types; with no types given, everything is removed.
     */
    fun removeAllButType(vararg types: IRole.TYPE) {
        // Walking backwards means removeAt never shifts an element that has not been checked yet.
        for (i in mElements.size - 1 downTo 0) {
            if (mElements[i].type !in types) {
                mElements.removeAt(i)
            }
        }
        notifyDataSetChanged()
    }

    fun removeAllComment() {
        for (i in mElements.size - 1 downTo 0) {
            if (mElements[i] is CommentInfo) {
                mElements.removeAt(i)
            }
        }
        notifyDataSetChanged()
    }

    fun removeAllType(type: IRole.TYPE) {
        for (i in mElements.size - 1 downTo 0) {
            if (mElements[i].type == type) {
                mElements.removeAt(i)
            }
        }
        notifyDataSetChanged()
    }

    fun removeAllWeb() {
        for (i in mElements.size - 1 downTo 0) {
            if (mElements[i] is WebViewFragment.WebPageInfo) {
                mElements.removeAt(i)
            }
        }
        notifyDataSetChanged()
    }

    fun setItems(list: ArrayList<IRole>) {
        mElements.removeAll(mElements)
        mElements.addAll(list)
        notifyDataSetChanged()
    }


}
