/*
 * Lays out a tree of BaseGameChildInfo nodes inside mParent, one inflated item view per node,
 * placed with absolute x/y layout params. showBrothers takes one row of siblings, has measureWidth
 * split the parent's width among them and set their flags, builds a TreeItem for each, then
 * recurses into that node's children one row lower. The width, height, start X and
 * begin/middle/end flags are written onto the info objects themselves, which TreeItem reads back
 * to size the view and draw its connector lines. showHeadLine, if used, must run before the first
 * showBrothers call so the default start Y leaves room for the head line.
 */
package com.velvono.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameChildInfo
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.game.GameDetailViewPagerFragment
import com.zyyoona7.extensions.d

class SimpleTreeView(var mParent: ViewGroup?) {

    /**
     * 树节点高度
     * */
    var mItemHeight = (Res.imgMiddle()+ Res.padding6() * 4)
    /**
     * 节点最大层
     * */
    val MAX_FLOOR = 4

    /**
     * Default does nothing, so covers stay empty unless the caller assigns a loader.
     */
    var onLoadAvater :((url:String,imageView: ImageView)->Unit) = {url,imageView ->}

    /**
     * Width of the root row when no parent width is passed.
     */
    var mDefaultParentWidth = Res.displayWidth() - Res.listPadding()*2
    /**
     * Y of the root row; showHeadLine moves it down by the head line's height.
     */
    var mDefaultStartY = 0

    // 展示当前层级的树,入参为兄弟节点集合， 以及其父亲的起始点坐标和父亲宽度

    fun showBrothers(elements : ArrayList<BaseGameChildInfo>,
                     parentWidth :Int = mDefaultParentWidth,
                     parentStartX :Int = 0,
                     parentStartY :Int = mDefaultStartY){
        // Depth is Y divided by row height; with a start Y below one row height, rows 0 to 4 are
        // drawn and row 5 stops the recursion.
        if(parentStartY / mItemHeight > MAX_FLOOR){
            return
        }
        if(elements.size == 0){
            return
        }
        // Must run before the loop, since TreeItem and the recursive call read the mWidth, mStartX
        // and mHeight values it writes.
        measureWidth(elements,parentWidth,parentStartX)
        elements.forEach {
            //展示树节点
            it.run {
                // Each child row starts one item height below this row and is confined to its
                // parent's horizontal slice.
                TreeItem(it).updateView(parentStartY)
                // 展示子树
                showBrothers(it.childsInfo,it.mWidth,it.mStartX,parentStartY + it.mHeight)
            }
        }
    }

    /**
     * Owns the views of one node; a fresh instance is made per node on every showBrothers pass.
     */
    inner class TreeItem(var mBaseGameInfo : BaseGameChildInfo){
        var mCount : TextView? = null
        var mName :TextView? = null
        var mImage : ImageView? = null
        var mUp : View? = null
        var mLeft : View? = null
        var mRight : View? = null
        var mBottom : View? = null

        var mView : View? = null
        fun updateView(parentStartY: Int){
            if(mParent == null || mParent?.context == null){
                return
            }
            // mImage is only set by a previous inflate, so a second call on the same item adds
            // nothing.
            if(mImage != null){
                return
            }
            mView = LayoutInflater.from(mParent!!.context).inflate(R.layout.g0,null,false)
            mUp = mView?.findViewById(R.id.A1)
            mLeft = mView?.findViewById(R.id.I0)
            mRight = mView?.findViewById(R.id.X0)
            mBottom = mView?.findViewById(R.id.d)
            mImage = mView?.findViewById(R.id.B0) as? ImageView
            mName = mView?.findViewById(R.id.N0) as? TextView
            mCount = mView?.findViewById(R.id.W) as? TextView

            mParent!!.addView(mView)
            // Width, height and X come from measureWidth; Y is the row's start passed in by
            // showBrothers.
            mView?.layoutParams = android.widget.AbsoluteLayout.LayoutParams(
                    mBaseGameInfo.mWidth,mBaseGameInfo.mHeight,mBaseGameInfo.mStartX,parentStartY)
            d("tree item"+mBaseGameInfo.name+" "+mBaseGameInfo.isBegin
                    +" "+mBaseGameInfo.isMiddle+"  "+mBaseGameInfo.isEnd +" "+mBaseGameInfo.mWidth
                    +" "+mBaseGameInfo.mHeight+" "+mBaseGameInfo.mStartX
                    +" "+parentStartY)
            if(mImage != null){
                onLoadAvater(mBaseGameInfo.cover,mImage!!)
            }
            if(mName != null){
                mName!!.text = mBaseGameInfo.name
            }
            if(mCount != null){
                mCount!!.text = mBaseGameInfo.count
            }
            // Lines depend on the flags measureWidth set on this info.
            updateLine()
            mView?.setOnClickListener {
                FragmentLauncher.naviTo(GameDetailViewPagerFragment.newInstance(mBaseGameInfo))
            }

        }
        /**
         * Hides all four connectors, then shows them from the node's position among its siblings.
         * For a single sibling, isBegin and isEnd are both true, so neither side line appears and
         * only the upper line shows.
         */
        fun updateLine() {
            val info = mBaseGameInfo
            // 先全部隐藏
            inVisible(mUp,mBottom,mLeft,mRight)
            // First of several siblings links only toward the right.
            if(info.isBegin && !info.isEnd) {
                // 只连右线
                visible(mRight)
            }
            if(info.isEnd && !info.isBegin) {
                // 只连左线
                visible(mLeft)
            }
            if(info.isMiddle) {
                // 连左右线
                visible(mRight,mLeft)
            }
            // Every node given a position flag by measureWidth gets the line up to its parent.
            if(info.isBegin || info.isEnd || info.isMiddle) {
                // 连上线
                visible(mUp)
            }
            // Dot below the node marks where its child row hangs.
            if (info.hasChild){
                // 展示下面的点
                visible(mBottom)
            }
        }

        fun inVisible(vararg views: View?) {
            for (vi in views){
                vi?.apply {
                    visibility = View.INVISIBLE
                }
            }
        }

        fun visible(vararg views: View?) {
            for (vi in views){
                vi?.apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 计算每个节点的宽度，按子节点数在父亲节点宽度内分配，起始坐标从父亲起点依次排列
     * */
    fun measureWidth(brothers : ArrayList<BaseGameChildInfo>,
                     parentWidth: Int,
                     parentStartX :Int) {
        // First pass sets position flags and sums child counts, counting a leaf as 1 so it still
        // gets a slot.
        var length = brothers.size
        var totalCount = 0
        for(info in brothers.withIndex()) {
            val child = info.value
            var count = child.childsCount
            if(info.index == 0) {
                child.isBegin = true
            }
            if(info.index == length - 1) {
                child.isEnd = true
            }
            if(info.index > 0 && info.index < length - 1) {
                child.isMiddle = true
            }
            if(count == 0) {
                count = 1
            }
            child.hasChild = count > 0
            totalCount += count
        }
        var startX = parentStartX
        for(info in brothers) {
            var count = info.childsCount
            if(count == 0) {
                count = 1
            }
            // Integer share of the parent width by weight. Example: width 1000, child counts 2, 0,
            // 3 give weights 2, 1, 3 of 6, widths 333, 166, 500 and start X 0, 333, 499;
            // truncation leaves the last pixel unused.
            info.mWidth = count * parentWidth / totalCount
            info.mHeight = mItemHeight
            info.mStartX = startX
            startX += info.mWidth
        }
    }
    fun showHeadLine(){
        //添加的线
        val lineView = View(mParent!!.context)
        mParent?.addView(lineView)
        lineView.setBackgroundColor(Res.color(R.color.i))
        val width = Res.dimen2px(R.dimen.N)
        val height = Res.padding6()
        // Centres the line horizontally within the default root width.
        val left = (mDefaultParentWidth - width) / 2
        val top = 0
        lineView.layoutParams =android.widget.AbsoluteLayout.LayoutParams(width,height,left,top)
        // Pushes the root row below the head line, whose height is the same padding.
        mDefaultStartY = Res.padding6()
    }
}
