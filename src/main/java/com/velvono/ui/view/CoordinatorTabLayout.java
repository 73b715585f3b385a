/*
 * A CoordinatorLayout that inflates a collapsing toolbar, a ToolbarHint, a TabLayout and a header
 * container, then exposes chained setters to configure them. Only the attribute-taking
 * constructors inflate and look up these children, and they skip it in edit mode.
 * setupWithViewPager links the tabs to a pager, then restyles the tab strip after layout through
 * reflex. setToolbarPadding uses the nested SystemView helper to pad the toolbar and the tab row's
 * parent by the status bar height.
 */
package com.velvono.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvono.common.R;

public class CoordinatorTabLayout extends CoordinatorLayout {

  private CollapsingToolbarLayout mCollapsingToolbarLayout;
  public ToolbarHint mToolbar;
  private TabLayout mTabLayout;
  private ViewGroup mContainHeader;

  private int[] mImageArray;

  private int[] mColorArray;

  private Context mContext;
  private ActionBar mActionbar;

  /**
   * Nothing is inflated here, so the view fields stay null and the methods that use them need the
   * attribute constructors.
   */
  public CoordinatorTabLayout(Context context) {
    super(context);
    this.mContext = context;
  }

  public CoordinatorTabLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.mContext = context;
    // In the layout editor preview, isInEditMode is true and no children are inflated.
    if (!isInEditMode()) {
      initView(context);
      initWidget(context, attributeSet);
    }
  }

  public CoordinatorTabLayout(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    this.mContext = context;
    if (!isInEditMode()) {
      initView(context);
      initWidget(context, attributeSet);
    }
  }

  private void initToolbar() {
    mToolbar = (ToolbarHint) findViewById(R.id.t1);
  }

  private void initView(Context context) {
    // attachToRoot is true, so the inflated views become children of this layout and the
    // findViewById calls below can reach them.
    LayoutInflater.from(context).inflate(R.layout.j0, this, true);
    initToolbar();
    mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.C);
    mTabLayout = (TabLayout) findViewById(R.id.m1);
    mContainHeader = (ViewGroup) findViewById(R.id.L);
  }

  private void initWidget(Context context, AttributeSet attributeSet) {
  }

  private void setStatuColor() {
    mCollapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(mContext, R.color.m));
    mCollapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(mContext, R.color.a));
    mCollapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(mContext, R.color.l));
  }

  private void setupTabLayout() {
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * A non-null view is appended, so repeated calls stack headers. A null hides the container but
   * leaves any views already added.
   */
  public void addHeaderView(View view) {
    if (view != null) {
      mContainHeader.setVisibility(VISIBLE);
      mContainHeader.addView(view);
    } else {
      mContainHeader.setVisibility(GONE);
    }
  }

  public ActionBar getActionBar() {
    return this.mActionbar;
  }

  public TabLayout getTabLayout() {
    return this.mTabLayout;
  }

  /**
   * 初始化Title
   *
   * @param title    主标题
   * @param subTitle 副标题
   * @param leftId   左边按钮ID
   * @param rightId  右边按钮ID
   * @param click    点击事件
   */
  public void initToolbar(String title, String subTitle, int leftId, int rightId, OnClickListener click) {
    // This relies on mToolbar having been found during inflation.
    mToolbar.init(title, subTitle, leftId, rightId, click);
  }

  /**
   * 给TabLayout设置Margin
   */
  public void reflex(final TabLayout tabLayout) {
    // Posting delays the work until the TabLayout has built its tab views. Child 0 is the strip
    // holding one view per tab.
    tabLayout.post(new Runnable() {
      @Override
      public void run() {
        //拿到Tab视图
        LinearLayout ll = ((LinearLayout) tabLayout.getChildAt(0));
        ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int minWidth = getResources().getDimensionPixelSize(R.dimen.e);
        //遍历设置Tab的Margin
        for (int i = 0; i < ll.getChildCount(); i++) {
          View child = ll.getChildAt(i);
          ViewGroup.LayoutParams params = child.getLayoutParams();
          // Each tab loses its padding and weight, wraps its content and gets the R.dimen.e margin
          // on both sides. With an 8px dimen, neighbouring tabs sit 16px apart.
          child.setPadding(0, 0, 0, 0);
          if (params != null && params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.weight = 0;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = minWidth;
            layoutParams.rightMargin = minWidth;
          }
        }
      }
    });
  }

  public CoordinatorTabLayout setBackEnable(Boolean enable) {
    // Passing false changes nothing, and a null Boolean throws when unboxed. The up indicator is
    // set only when an action bar is present.
    if (enable) {
      if (mActionbar != null) {
        mActionbar.setDisplayHomeAsUpEnabled(true);
        mActionbar.setHomeAsUpIndicator(R.drawable.e);
      }
    }
    return this;
  }

  public CoordinatorTabLayout setContentScrimColorArray(int[] ids) {
    this.mColorArray = ids;
    return this;
  }

  public CoordinatorTabLayout setImageArray(int[] resIds) {
    mImageArray = resIds;
    setupTabLayout();
    return this;
  }

  public CoordinatorTabLayout setImageArray(int[] resIds, int[] colorIds) {
    mImageArray = resIds;
    mColorArray = colorIds;
    setupTabLayout();
    return this;
  }

  public CoordinatorTabLayout setTitle(String str) {
    if (mActionbar != null) {
      mActionbar.setTitle(str);
    }
    return this;
  }

  public CoordinatorTabLayout setToolbarPadding(Activity activity) {
    // Below API 19 the method returns without adding any padding.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return this;
    }
    // The toolbar and the tab row's parent both get top padding equal to the status bar height.
    // Their other paddings are set to 0.
    mToolbar.setPadding(0, SystemView.getStatusBarHeight(activity), 0, 0);
    ViewGroup parent = (ViewGroup) mTabLayout.getParent();
    parent.setPadding(0, SystemView.getStatusBarHeight(activity), 0, 0);
    return this;
  }

  public CoordinatorTabLayout setupWithViewPager(final ViewPager viewPager) {
    // Tabs are built from the pager here, before reflex restyles the tabs that exist at that
    // point.
    mTabLayout.setupWithViewPager(viewPager);
    reflex(mTabLayout);
    return this;
  }

  public static class SystemView {
    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
      int result = 0;
      // getIdentifier returns 0 when the platform dimen is absent, so the height stays 0 and no
      // padding is added.
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        result = context.getResources().getDimensionPixelSize(resourceId);
      }
      return result;
    }
  }
}
