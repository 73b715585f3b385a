/*
 * Configures a ToolbarHint: the delegate holds the left and right text, drawables and click
 * actions, and initToolBar passes them to the bar's init. Call bind first, because while mBar is
 * null every other call does nothing, returns null or throws. The fields are read when initToolBar
 * runs, but onClickLeft and onClickRight are read on each click, so replacing them later still
 * takes effect.
 */
package com.velvono.ui.view

import android.view.View
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.RequestCode
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.comment.SearchFragment
import com.velvono.util.NotifyBadgeUtil
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment

class ToolbarDelegate{

    var mToolBarRightDrawable =0
    var mToolbarRightText  = ""
    var mToolBarLeftDrawable = R.drawable.e
    var mToolbarLeftText  = ""


    var onClickLeft = {}

    var onClickRight = {}

    var mBar: ToolbarHint?=null


    fun title(title:String) : ToolbarDelegate{
        mBar?.findViewById<TextView>(R.id.u1)?.apply {
            text = title
        }
        return this
    }

    fun getTitleView(): TextView?{
        return mBar?.findViewById<TextView>(R.id.u1)
    }

    fun bind(bar:ToolbarHint):ToolbarDelegate{
        mBar = bar
        return this
    }

    fun getLeft(): ToolbarTab?{
        return mBar?.mLeft
    }

    fun getRight(): ToolbarTab?{
        return mBar?.mRight
    }


    /**
     * This needs a top fragment with a context, and a bar whose mLeft and mRight are set;
     * otherwise the !! operators throw. A click on the right tab starts SearchFragment with
     * TOPIC_SEARCH_KEY.
     */
    fun initMainToolbar(){
        initToolBar()
        FragmentLauncher.topFragment()?.apply {
            NotifyBadgeUtil.bindBadge(context!!, RequestCode.NOTIFY_COMMENT_ID, mBar!!.mLeft!!)

            NotifyBadgeUtil.bindBadgeWithClick(context!!, RequestCode.TOPIC_SEARCH_KEY, mBar!!.mRight!!) {
                start(SearchFragment.newInstance(RequestCode.TOPIC_SEARCH_KEY))
            }
        }
    }


    //default onclick event
    fun initToolBar(){
        mBar?.init(
                mToolbarLeftText,
                mToolbarRightText,
                mToolBarLeftDrawable,
                mToolBarRightDrawable,
                View.OnClickListener{
                    // One listener serves both tabs and picks the action by the clicked view's id;
                    // any other id does nothing.
                    when(it.id){
                        R.id.n1 -> onClickLeft.invoke()
                        R.id.o1 -> onClickRight.invoke()
                    }
                }
        )
    }

    /**
     * Resets the left side to R.drawable.e with no text. The left click calls onBackPressedSupport
     * only if the fragment's activity is a SupportActivity; otherwise it does nothing.
     */
    fun initBackAbleToolbar(fragment: SupportFragment, rightDrawable: Int =0, rightText: String = "") {
        mToolBarLeftDrawable = R.drawable.e
        mToolbarLeftText = ""
        onClickLeft = {
            if(fragment.activity is SupportActivity){
                (fragment.activity as SupportActivity).onBackPressedSupport()
            }
        }
        mToolBarRightDrawable = rightDrawable
        mToolbarRightText = rightText
        initToolBar()
    }

    /**
     * With finishActivity true, the left click finishes the activity outright instead of going
     * through onBackPressedSupport.
     */
    fun initBackAbleToolbar(activity: SupportActivity, rightDrawable: Int =0, rightText: String = "", finishActivity: Boolean =false) {
        mToolBarLeftDrawable = R.drawable.e
        mToolbarLeftText = ""
        onClickLeft = {
            if( finishActivity){
                activity.finish()
            }else{
                activity.onBackPressedSupport()
            }
        }
        mToolBarRightDrawable = rightDrawable
        mToolbarRightText = rightText
        initToolBar()
    }

}
