/*
 * Shows one pager tab per publish key in the fragment arguments, each titled with the topic of
 * that key's PublishItemInfo and filled with a PublishListFragment for the same key. onCreate
 * fills publishKeys and writes the titles into the arguments in the same order, and the factory
 * indexes publishKeys by page position.
 */
package com.syravio.good.fragment.tab_create

import android.os.Bundle
import com.velvono.data.info.PublishItemInfo
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.helper.ExitHelper
import com.velvono.ui.fragment.publish.PublishListFragment
import me.yokeyword.fragmentation.SupportFragment
import java.util.ArrayList

class TabMulitPublishListFragment : ViewPagerFragment() {

    companion object {
        private const val ARG_PUBLISH_KEY = "arg_publish_key"
    }
    var publishKeys = ArrayList<String>()
        private set

    /**
     * Declared before fragmentFactory because Kotlin runs property initializers in declaration
     * order, so the override would otherwise get null.
     */
    private val pageFactory = PublishFragmentFactory()
    override var fragmentFactory: ((position: Int) -> SupportFragment) = pageFactory

    private val exitHelper = ExitHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tags = arrayListOf<String>()
        // Absent arguments or key give an empty list and no tabs; with null arguments the titles
        // are not stored either.
        publishKeys = arguments?.getStringArrayList(ARG_PUBLISH_KEY) ?: arrayListOf()
        for (key in publishKeys) {
            val publish = PublishItemInfo.newInstance(key)
            tags.add(publish.topicTitle)
        }
        arguments?.putStringArrayList(TITLES_KEY, tags)

    }


    override fun onBackPressed(): Boolean {
        exitHelper.onBackPressed(_mActivity)
        // Returning true marks back as handled here.
        return true
    }

    private inner class PublishFragmentFactory : ((Int) -> SupportFragment) {
        override fun invoke(position: Int): SupportFragment {
            return createPublishFragment(position)
        }

        private fun createPublishFragment(position: Int): PublishListFragment {
            return PublishListFragment.createFragment(publishKeys[position])
        }
    }

}
