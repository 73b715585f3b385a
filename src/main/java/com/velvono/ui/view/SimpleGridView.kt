/*
 * Places ImageViews inside an AbsoluteLayout as a grid of equal cells, one per URL, and reuses
 * children it already has. The column count comes from getRowCount, the cell width from the
 * display width less padding and gaps, and the cell height from that width times mRate.
 */
package com.velvono.ui.view

import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.Res
import kotlin.math.floor

class SimpleGridView{

    var mParentViewGroup: AbsoluteLayout?=null

    /**
     * 每张图片之间的gap
     */
    var mGap = Res.dimen2px(R.dimen.f)

    var mParentPadding = Res.listPadding()

    var mPaddingLeft = 0

    var mPaddingRight = 0

    var mFixedRow  = -1

    /**
     * 高宽比
     */
    var mRate = 1.0f

    fun bingParent(absoluteLayout: AbsoluteLayout? ){
        mParentViewGroup = absoluteLayout
    }

    fun mDisplayWith(): Int{
        return Res.displayWidth() - mParentPadding*2
    }

    /**
     * Returns the number of columns per row: a positive mFixedRow overrides the rest, 1 image
     * gives 1, 2 or 4 images give 2, and any other count, including 0, gives 3.
     */
    fun getRowCount(imageCount : Int) : Int{
        if( mFixedRow>0){
            return mFixedRow
        }
        if(imageCount == 1){
            return 1
        }
        if( imageCount == 2){
            return 2
        }
        if( imageCount == 4){
            return 2
        }
        return 3
    }

    fun getImg(pos: Int): ImageView{
        return mParentViewGroup?.getChildAt(pos) as ImageView
    }


    fun addImgs(urls: ArrayList<String>){
        mParentViewGroup?.apply {
            val childCount = childCount
            // Only the missing ImageViews are created here; the URLs themselves are used only for
            // their count.
            for (i in childCount until urls.size){
                addView(ImageView(context))
            }
            val rowCount = getRowCount(urls.size)
            // Adding one gap before dividing lets n cells and n-1 gaps fill the width exactly:
            // with a width of 1000, a gap of 10 and 3 columns, 1010/3 - 10 is about 326.
            val maxWidthF = (mDisplayWith()+ mGap-mPaddingLeft-mPaddingRight)/rowCount.toFloat() -  mGap
            val maxWidth = maxWidthF.toInt()
            for (index in 0..urls.size -1){
                val v = getChildAt(index) as ImageView
                val lp = v.layoutParams as AbsoluteLayout.LayoutParams

                lp.width = maxWidth
                lp.height = (lp.width*mRate).toInt()
                val posX = index % rowCount
                val posY = floor(index/rowCount.toDouble()).toInt()
                lp.x = posX * lp.width  + posX * mGap + mPaddingLeft
                lp.y = posY * (lp.height) + posY * mGap
                v.scaleType = ImageView.ScaleType.CENTER_CROP
                v.visibility = View.VISIBLE
            }
            // Leftover children are hidden with GONE rather than removed, so a later call with
            // more URLs can reuse them.
            for (index in urls.size..childCount -1){
                getChildAt(index).visibility = View.GONE
            }

        }
    }


}
