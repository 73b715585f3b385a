/*
 * Base fragment that shows titled pages in a ViewPager linked to a CoordinatorTabLayout. The
 * titles passed in the arguments fix the page count. Pages come from fragmentFactory and are
 * recorded in fragmentsByPosition, which the reload and ad-clearing helpers walk. All setup
 * happens in onActivityCreated. View lookups go through a per-id cache that onDestroyView empties.
 */
package com.velvono.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import me.yokeyword.fragmentation.SupportFragment

open class ViewPagerFragment : BaseFragment(), IRefreshAbleViewGroup {

    companion object {
        /**
         * Argument key for the ArrayList<String> of tab titles. A missing list gives zero pages.
         */
        val TITLES_KEY = "titles"
    }

    private var headerView: View? = null

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null without caching while the fragment has no view, such as before onCreateView or
     * after onDestroyView. Otherwise the first lookup for each id is cached.
     */
    protected fun findCachedView(resId: Int): View? =
            (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).let {
                val ret: View? = it[resId]
                if (ret == null) {
                    val view = this.view?.run {
                        this.findViewById<View>(resId)
                    } ?: return null
                    it[resId] = view
                    view
                } else {
                    ret
                }
            }

    /**
     * Emptied in onDestroyView so that a recreated view never receives views from the old
     * hierarchy.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_pager, container, false)
    }

    open val isUseToolbarPadding: Boolean = true

    /**
     * The adapter fills this as pages are created or reattached, keyed by page position. Positions
     * not yet shown may be missing.
     */
    open val fragmentsByPosition: HashMap<Int, Fragment> = HashMap()

    var fragmentTitles: ArrayList<String> = ArrayList()
        private set

    open val mainToolbarInit: (CoordinatorTabLayout) -> Unit = { tablayout ->
        ToolbarDelegate().bind(tablayout.mToolbar).initMainToolbar()
    }

    val backAbleToolbarInit: (CoordinatorTabLayout) -> Unit = { tablayout ->
        ToolbarDelegate().bind(tablayout.mToolbar).initBackAbleToolbar(this@ViewPagerFragment)
    }

    init {
        // Toolbar setup without a back button; created but never applied
        val plainToolbarInit: (CoordinatorTabLayout) -> Unit = { tablayout ->
            val delegate = ToolbarDelegate().bind(tablayout.mToolbar)
            delegate.mToolBarLeftDrawable = 0
            delegate.initToolBar()
        }
    }

    /**
     * By default every position gets a CommentFragment. Overriding this lets pages differ by
     * position.
     */
    open var fragmentFactory: (position: Int) -> SupportFragment = { CommentFragment() }

    fun refreshFirstFragment(){

        // Does nothing until page 0 exists. Only a RoleFragment gets reloadCallback.
        val fragment = fragmentsByPosition[0]
        if((fragment != null) && (fragment is RoleFragment<*, *>)){
            fragment.reloadCallback()
        }


    }

    override fun clearAllAD() {
        clearAllAds()
    }

    open fun onPageSelected(pos: Int) {

    }

    fun clearAllAds() {
        // Forwards the ad-clearing call to each stored page that implements IRefreshAbleViewGroup
        // and skips the rest.
        for (item in fragmentsByPosition) {
            val value = item.value
            if (value is IRefreshAbleViewGroup) {
                value.clearAllAD()
            }
        }
    }

    open fun setupToolbarPadding() {
        if (isUseToolbarPadding) {
            (findCachedView(R.id.coordinatortablayout) as CoordinatorTabLayout).setToolbarPadding(_mActivity)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tabContainer = findCachedView(R.id.coordinatortablayout) as CoordinatorTabLayout


        tabContainer.addHeaderView(headerView)

        // Read before the adapter is set, because getCount returns this list's size. For example,
        // two titles mean two pages.
        fragmentTitles = arguments?.getStringArrayList(TITLES_KEY) ?: ArrayList()



        (findCachedView(R.id.view_pager) as ViewPager).offscreenPageLimit = 1

        (findCachedView(R.id.view_pager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                fragmentsByPosition[position]?.let {
                    // Selecting any page except the first reloads it when it is a RoleFragment.
                    // Page 0 is reloaded only through refreshFirstFragment.
                    if ((position > 0) && (it is RoleFragment<*, *>)) {
                        it.reloadCallback()
                    }
                }

                // The open hook then runs for subclasses.
                this@ViewPagerFragment.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
        })


        (findCachedView(R.id.view_pager) as ViewPager).adapter = object : TitledPagerAdapter(childFragmentManager) {

            override fun getCount(): Int {
                return fragmentTitles.size
            }

            override fun getItem(position: Int): Fragment {
                val fragment = fragmentFactory(position)
                fragmentsByPosition[position] = fragment
                return fragment
            }

            // FragmentPagerAdapter reuses a fragment that is already in the FragmentManager
            // without calling getItem. The map is therefore also updated here, so it holds the
            // instance actually shown.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                return super.instantiateItem(container, position).also { fragmentsByPosition[position] = it as Fragment }
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return fragmentTitles[position]
            }
        }
        // Tabs are built from the adapter's page titles, so the adapter must be set first.
        tabContainer.setupWithViewPager(findCachedView(R.id.view_pager) as ViewPager)

        setupToolbarPadding()

        // Toolbar setup runs last, after the padding, on the same tab layout.
        mainToolbarInit(findCachedView(R.id.coordinatortablayout) as CoordinatorTabLayout)


    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    abstract class TitledPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)

}
