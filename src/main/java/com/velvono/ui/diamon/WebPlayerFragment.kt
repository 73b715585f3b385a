/*
 * Plays one video inside a JsWebviewHelper-backed web view, described by the ParserInfo passed in
 * the arguments. onCreateView attaches the web view and loads topicUrl. onActivityCreated then
 * sizes the player for portrait, shows the cover with a loading indicator and asks the
 * IVideoSpider, which must be set beforehand with setVideoSpider, to start playback; the spider's
 * callback hides the indicator. The HD choice is persisted as the string "true" or "false" under
 * "play_hd", and toggling it restarts playback. Full screen switches the activity orientation and
 * resizes the container to 16:9.
 */
package com.velvono.ui.diamon

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.ParserInfo
import com.velvono.data.spider.IVideoSpider
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.LoadingView
import com.velvono.util.JsWebviewHelper
import com.velvono.util.StringCache

class WebPlayerFragment : BaseFragment() {
    /**
     * Memoises views by id; when the view or id is missing it returns null without caching, so the
     * next call retries.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        return viewCache?.getOrPut(resId) {
            view?.findViewById(resId) ?: return null
        }
    }

    /**
     * Decides from the last layout applied by updateLayout, not from the device's actual
     * orientation.
     */
    fun toggleFullScreen() {
        if (fullScreen) {
            setPortrait()
        } else if (!fullScreen) {
            setLandscape()
        }
    }

    /**
     * Written only by updateLayout, so it follows setLandscape and setPortrait.
     */
    private var fullScreen = false
    private var viewCache: HashMap<Int, View>? = null

    private var loadingView: LoadingView? = null
    private var videoSpider: IVideoSpider? = null
    private var playerContainer: ViewGroup? = null

    //一开始先初始化竖屏，然后旋转
    fun setLandscape() {
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        updateLayout(true)
    }

    fun setPortrait() {
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        updateLayout(false)
    }



    /**
     * An unset key reads as "false", and only the exact string "true" enables HD.
     */
    fun isHdEnabled(): Boolean {
        return StringCache("play_hd").get("false") == "true"
    }

    /**
     * Does nothing until a spider has been set. The HD button is hidden when the spider reports no
     * HD support. Running it again after an HD toggle restarts playback in the new mode.
     */
    fun playVideo() {
        videoSpider?.let {
            val spider = it
            (getCachedView(R.id.btn_hd) as ImageView).visibility = (if (spider.supportHD()) View.VISIBLE else View.GONE);

            spider.playVideo(webViewHelper, { getLoadingView()?.hideLoading() } , parserInfo.topicUrl, if(isHdEnabled()) MODE_HD else MODE_NORMAL) //开始播放
        }
    }

    fun getLoadingView(): LoadingView? {
        return loadingView
    }

    fun setVideoSpider(spider: IVideoSpider?) {
        videoSpider = spider
    }


    //设置视频播放器的大小
    fun updateLayout(full: Boolean) {
        fullScreen = full
        (getCachedView(R.id.btn_full_screen) as ImageView).apply {
            setImageDrawable(if (fullScreen) Res.drawable(R.drawable.ic_fullscreen_exit, R.color.icon_tint) else Res.drawable(R.drawable.ic_fullscreen, R.color.icon_tint))
        }



        val displayWidth = Res.displayWidth()
        val displayHeigh = Res.displayHeigh()

        val  hFactor = if (displayWidth > displayHeigh) {
            displayHeigh
        } else {
            displayWidth
        }

        // Changes the existing layout params in place; nothing happens before playerContainer is
        // found in onActivityCreated.
        playerContainer?.layoutParams?.apply {
            if (full) {
                height = hFactor // 横屏总是占据满了屏幕
                width = hFactor * 16 / 9
            } else if (!full) {
                width =  hFactor
                height = (hFactor * 9) / 16
            }
        }
    }

    fun toggleHd() {
        // Stores the opposite of the current value, so each call flips the setting.
        StringCache("play_hd").put(if (isHdEnabled()) "false" else "true")
    }

    fun updateHdIcon() {
        (getCachedView(R.id.btn_hd) as ImageView).apply {
            setImageDrawable(if (isHdEnabled()) Res.drawable(R.drawable.ic_hd_on, R.color.icon_tint) else Res.drawable(R.drawable.ic_hd_off, R.color.icon_tint))
        }
    }



   /**
    * One helper per fragment instance; it is attached in onCreateView and destroyed in onDestroy.
    */
   private val webViewHelper = JsWebviewHelper().apply {
        setEnabled(false)
    }

    override fun onBackPressed(): Boolean {
        // While in full screen, back returns to portrait and consumes the press instead of
        // leaving.
        if (fullScreen) {
            toggleFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    //这时候应该开始播放
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must be found before setPortrait, because updateLayout resizes this container.
        playerContainer = view?.findViewById<ViewGroup>(R.id.player_container)// 播放器的父容器

        setPortrait()

        // The cover image view is filled from parserInfo.cover and handed to
        // LoadingView.findLoadingView.
        loadingView = LoadingView.findLoadingView(view, (getCachedView(R.id.video_cover) as ImageView).apply {
            ImageLoader.load(parserInfo.cover, this) //加载封面
        })

        loadingView?.showLoading(10000)//转圈圈并开始视频解析与播放
        playVideo() //播放视频

        updateHdIcon();

        //清晰度切换的回调
        (getCachedView(R.id.btn_hd) as ImageView).apply {
            setOnClickListener {
                toggleHd();
                updateHdIcon();
                playVideo();

            }
        }

        (getCachedView(R.id.btn_full_screen) as ImageView).apply {
            setOnClickListener {
                toggleFullScreen()
            }

        }
        // Keeps the screen on during playback; the flag is cleared in onDestroy.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    private var parserInfo = ParserInfo() //解析信息

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument makes this non-null cast throw, so instances should come from
        // newInstance.
        parserInfo = arguments?.getSerializable(ARG_PARSER) as ParserInfo  //这是原始视频页面解析获得的信息
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.fragment_web_player, container, false)!!

        // The web view has to be attached to its container before loadUrl is called.
        webViewHelper.attach(view.findViewById<FrameLayout>(R.id.contain_webview)!!)

        webViewHelper.loadUrl(parserInfo.topicUrl)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        webViewHelper.destroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    override fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        private val ARG_PARSER = "arg_parser"
        private val MODE_NORMAL = 0
        val MODE_HD = 1

        /** Forgets what the players' pages keep from one video to the next (their cookies and storage); the cache is the spider's to switch. */
        fun reset() {
            CookieManager.getInstance().removeAllCookies(null)
            WebStorage.getInstance().deleteAllData()
        }

        /**
         * Stores the ParserInfo as a Serializable under ARG_PARSER for onCreate to read back.
         */
        fun newInstance(parserInfo: ParserInfo): WebPlayerFragment {
            val fragment = WebPlayerFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_PARSER, parserInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

}
