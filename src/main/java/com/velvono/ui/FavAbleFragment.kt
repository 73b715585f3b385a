/*
 * Shows one parsed item in a child WebViewFragment with a favorite toggle; video items also get an
 * extra video fragment and possibly an interstitial ad. newInstance packs the ParserInfo, one
 * title and a topic key into the arguments. onViewCreated reads the ParserInfo back, records
 * whether the item is a video and then builds the children. Back presses reach the video fragment
 * first.
 */
package com.velvono.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.FavoriteMgr
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderFactory
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.util.AdTracker
import com.zyyoona7.extensions.h
import me.yokeyword.fragmentation.SupportFragment

class FavAbleFragment : BaseFragment() {
    companion object {
        private const val ARG_KEY_PARSER = "arg_parser"
        fun getParserArgKey() = ARG_KEY_PARSER
        /**
         * 传入一个parser对象即可，数据在fragment中重新生成
         */
        fun newInstance(parserInfo: ParserInfo, topicKey:String = ""): FavAbleFragment {
            // This same bundle is later given to the child WebViewFragment, so the child receives
            // all three entries.
            val args = Bundle()
            args.putSerializable(FavAbleFragment.getParserArgKey(), parserInfo)
            // A single tab title taken from R.string.m.
            args.putStringArrayList(

                    ViewPagerFragment.TITLES_KEY,
                    arrayListOf(Res.str(R.string.m))
            )
            args.putString(WebViewFragment.ARG_TOPIC_KEY, topicKey)
            return FavAbleFragment().apply { arguments = args }

        }
    }
    private var videoFragment: SupportFragment? = null
    /**
     * Set in onViewCreated before addWebFragment and maybeShowInterstitial, which both read it.
     */
    private var isVideoType = false

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()
        h.h("ftest! FavAbleFragment onPause")
    }

    override fun onResume() {
        super.onResume()
        h.h("ftest! FavAbleFragment onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        val childWebLayout = view.findViewById<ImageView>(R.id.q)

        (bundle?.getSerializable(getParserArgKey()) as ParserInfo)?.let {
            isVideoType = it.type == IRole.TYPE.VIDEO
            addWebFragment(it)
            maybeShowInterstitial(it)
        }

    }

    fun maybeShowInterstitial(parser: ParserInfo) {
        // YOUTUBE parsers never trigger an interstitial here; other video items show one when
        // AdTracker reports one due or pending.
        if (parser.parserType == SpiderTools.PARSER.YOUTUBE) {
            return
        }
        if (isVideoType) {
            val tracker = AdTracker
            if (tracker.shouldShowInterstitial() || tracker.hasPendingInterstitial()) {
                AdMgr.showInterstitial(_mActivity)
            }
        }
    }

    fun addWebFragment(parserInfo: ParserInfo) {
        val webFragment = findFragment(WebViewFragment::class.java)
        // Children are built only when no WebViewFragment exists yet, so a second view creation
        // does not add duplicates.
        if (webFragment == null) {
            val topicKey = arguments?.getString(WebViewFragment.ARG_TOPIC_KEY) ?: ""
            val frag = WebViewFragment.newInstance(parserInfo, topicKey).apply {
                // Replaces the bundle that WebViewFragment.newInstance built with this fragment's
                // own arguments, which already hold the parser and the topic key.
                arguments = this@FavAbleFragment.arguments
            }
            this.replaceFragment(R.id.m0, frag)
            // The icon reflects the current favorite state; each click toggles it through
            // FavoriteMgr.onClickFav and reads the icon again.
            frag.setFavIconRes(FavoriteMgr.getFavoritedDrawableID(parserInfo))

            frag.setClickListener {  view ->
                FavoriteMgr.onClickFav(parserInfo)
                frag.setFavIconRes(FavoriteMgr.getFavoritedDrawableID(parserInfo))
            }
            if (isVideoType) {
                // The video container R.id.o0 is shown for video items; if createVideoFragment
                // returns null, nothing is added and videoFragment stays null.
                view?.findViewById<View>(R.id.o0)?.visibility = View.VISIBLE
                videoFragment = SpiderFactory.createVideoFragment(parserInfo)?.also { f ->
                        this.addFragment(R.id.o0, f, false, false)

                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.b, container, false).wrapView()
    }

    override fun onBackPressedSupport(): Boolean {
        videoFragment?.apply {
            // If the video fragment handles back, stop here; otherwise fall back to the default
            // handling.
            if (this.onBackPressedSupport()) {
                return true
            }
        }
        return super.onBackPressedSupport()
    }

}
