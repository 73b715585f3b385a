/*
 * Shows an auto-scrolling banner of news pages inside a list row, with native ads placed on two
 * page positions. The first bind starts a background load of up to six items, and the result is
 * handed on the UI thread to init. init wires up the LoopView once, publishes a start/pause
 * callback through the companion, and sets pages built by BannerViewHolder. Each BannerViewHolder
 * records itself in mHolderMap under its bound position, so the page-change listener can find the
 * holder of the selected page and swap its title for an ad fetched through getAD.
 */
package com.velvono.data.info.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.NativeAdHolder
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.AdInfo
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.glide.ImageLoader
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.view.LoopView
import com.velvono.util.ViewUtils
import com.zhouwei.mzbanner.holder.MZViewHolder
import com.zyyoona7.extensions.d

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Future

class PlayLoopViewHolder(view: View) : AbsImageViewHolder<PlayLoopViewHolder.PlayLoopViewInfo>(view) {
    companion object {
        /**
         * Shared by every instance and replaced on each init call, so only the most recently
         * initialised banner reacts; until init runs, calling it does nothing.
         */
        var mControler: (Boolean) -> Unit = {}
    }

    /**
     * Native ad source with a cache count of 4, named after this holder; getAD draws from it.
     */
    var mNativeAdHolder = NativeAdHolder()
            .cacheCount(4)
            .apply {
                setViewName(this@PlayLoopViewHolder)
            }
    var mSpider = SpiderMandi.newInstance()
    /**
     * Counts page holders created by the factory passed to setPages; it is only read for logging.
     */
    var mMZHolderCreator = 0
    /**
     * Incremented once per page view inflated in createView.
     */
    var mViewCount = 0
    /**
     * Lazy, so only the first access from bind launches the load; later binds get the same Future
     * and do not reload. The load runs off the main thread, and init is posted back with uiThread
     * because it touches views.
     */
    val initBind: Future<Unit> by lazy {
        doAsync {
            val items = mSpider.load(0, ParamsHelper.MAIN_LOOP_NEWS, 6) as ArrayList<IRole>
            uiThread {
                init(items)
            }
        }
    }
    var mzBanner: LoopView? = null
    var mItems: ArrayList<IRole> = ArrayList()
    /**
     * Maps a page position to the holder last bound there; a later bind at the same position
     * overwrites the entry.
     */
    var mHolderMap = HashMap<Int, BannerViewHolder>()

    override fun bind(element: PlayLoopViewInfo) {
        log("PlayLoopViewHolder bind to list")
        super.bind(element)
        initBind
    }

    fun getAD(pos: Int): AdInfo? {
        log("LoopGetAD start ")
        // Returns an ad only for positions hasAD accepts: position 4 fetches one, position 2
        // yields null.
        return if (hasAD(pos)) {
            log("LoopGetAD new ad $pos ")
            mNativeAdHolder.getAd(1)
        } else {
            log("LoopGetAD null $pos " + "")
            null
        }
    }

    // pages 1 and 4 carry a native ad
    fun hasAD(pos: Int) = pos == 1 || pos == 4

    fun init(items: ArrayList<IRole>) {
        log("PlayLoopViewHolder init")
        mItems = items
        // The lookup and listener setup run only while mzBanner is null, so repeated init calls
        // reuse the view and do not stack page-change listeners.
        if (mzBanner == null) {
            mzBanner = itemView.findViewById(R.id.L0)
            mzBanner?.setDelayedTime(5000)
            mzBanner?.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    log("onPageSelected $position")
                    // If no holder has been bound for this position yet, or its view has no ad
                    // container, the page is left unchanged.
                    val holder = mHolderMap[position]
                    if (holder != null) {
                        val adWrap = holder.adWrap
                        if (adWrap != null) {
                            val ad = getAD(position)
                            // With an ad, the container is cleared before showing it so ads do not
                            // pile up. The title is hidden, and the play view is shown only for
                            // video ads. The early return skips the fallback branch.
                            if (ad != null) {
                                adWrap.removeAllViews()
                                log("onPageSelected showAdAt $position")
                                AdMgr.showAdAt(adWrap, ad)
                                ViewUtils.setVisible(adWrap, true)
                                holder.textView?.let {
                                    ViewUtils.setVisible(it, false)
                                }
                                holder.imgPlay?.let {
                                    ViewUtils.setVisible(it, ad.mIsVideo)
                                }
                                return
                            } else {
                                // Without an ad, the page falls back to its title and play view.
                                ViewUtils.setVisible(adWrap, false)
                                holder.textView?.let {
                                    ViewUtils.setVisible(it, true)
                                }
                                holder.imgPlay?.let {
                                    ViewUtils.setVisible(it, true)
                                }
                            }
                        }
                    }
                }

            })
        }
        // Lets code outside this holder start or pause auto-scrolling through the companion field.
        mControler = {
            log("PlayLoopViewHolder auto run = ${it}")
            if (it) {
                mzBanner?.start()
            } else {
                mzBanner?.pause()
            }
        }
        mzBanner?.setIndicatorRes(R.drawable.v, R.drawable.u)
        // With an empty list, no pages are set and the banner is not started.
        if (mItems.size > 0) {
            // The factory runs each time the banner needs a page holder; items is copied into a
            // List for setPages.
            mzBanner?.setPages(items.toList()) {
                mMZHolderCreator++
                log("MZHolderCreator$mMZHolderCreator")
                BannerViewHolder()
            }
            mzBanner?.start()
        }
    }

    inner class BannerViewHolder : MZViewHolder<IRole> {
        var bannerCover: ImageView? = null
        var textView: TextView? = null
        var videoHint: TextView? = null
        var adWrap: ViewGroup? = null
        var imgPlay: View? = null
        var rendered = false
        var itemView: View? = null
        override fun createView(context: Context): View {
            // Inflated with the application context and no parent.
            val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.z, null, false)
            mViewCount++
            bannerCover = view.findViewById<View>(R.id.y0) as? ImageView
            textView = view.findViewById<View>(R.id.A0) as? TextView
            videoHint = view.findViewById<View>(R.id.C1) as? TextView
            adWrap = view.findViewById<View>(R.id.b) as? ViewGroup
            imgPlay = view.findViewById(R.id.D0)
            itemView = view
            return view
        }


        @SuppressLint("SetTextI18n")
        override fun onBind(context: Context, position: Int, data: IRole) {
            if (hasAD(position)) {
                adWrap?.let {
                    ViewUtils.setVisible(it, true)
                }
                textView?.let {
                    ViewUtils.setVisible(it, false)
                }
            } else {
                adWrap?.let {
                    ViewUtils.setVisible(it, false)
                }
                textView?.let {
                    ViewUtils.setVisible(it, true)
                }
            }
            log("onPageSelected bind $position")
            // Registering here is what lets onPageSelected find this page later.
            mHolderMap[position] = this
            // Every bind ends with the title and play view shown and the ad container hidden, so a
            // reused page does not keep an old ad; onPageSelected brings an ad back when the page
            // is selected.
            textView?.let {
                ViewUtils.setVisible(it, true)
            }
            imgPlay?.let {
                ViewUtils.setVisible(it, true)
            }
            adWrap?.let {
                ViewUtils.setVisible(it, false)
            }
            // Only MediaInfo items are rendered; other IRole types keep whatever cover and text
            // the holder showed before.
            if (data is MediaInfo) {
                videoHint?.apply {
                    if (data.isVideo) {
                        visibility = View.VISIBLE
                        // For example, time "03:20" with an empty duration gives the R.string.A
                        // text, ":03:20" and a newline. A duration of "05:00" then appends the
                        // R.string.B text, ":05:00" and two spaces.
                        var h = Res.str(R.string.A) + ":" + data.time + "\n"
                        h += if (data.duration.isEmpty()) "" else Res.str(R.string.B) + ":" + data.duration + "  "
                        text = h
                    } else {
                        visibility = View.GONE
                    }
                }
                textView?.apply {
                    // name is parsed as HTML, so markup in titles renders as styled text.
                    text = Html.fromHtml(data.name)
                }
                ImageLoader.loadWithOptions(data.coverBig, bannerCover!!, ImageLoader.createOptions())
                // Tapping the cover opens a FavAbleFragment built from this item through
                // ParserInfo.
                bannerCover?.setOnClickListener {
                    FragmentLauncher.navigator.navigate(FavAbleFragment.newInstance(ParserInfo().init(data)))
                }
            }
        }
    }


    /**
     * All messages share the class-name prefix.
     */
    fun log(msg: String) {
        d("PlayLoopViewHolder $msg")
    }

    /**
     * Row model whose only role is to report LOOP_NEWS as its type.
     */
    class PlayLoopViewInfo : SimpleRoleInfo() {
        override var type: IRole.TYPE = IRole.TYPE.LOOP_NEWS
    }

}
