package com.velvono.ui.diamon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.info.ParserInfo
import com.velvono.data.spider.SpiderTools
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.LoadingView
import com.velvono.util.JsWebviewHelper
import org.jetbrains.anko.doAsync

/**
 * 视频播放 for items with no player of their own (头条 …): the item's video plays in a web view.
 * The video is the parsed video url when there is one, the item's page when its url is a page,
 * else its url is a 头条 video id, whose stream SpiderTools.getToutiaoVideo finds.
 */
open class DiamondFragment : BaseFragment() {

    private val webViewHelper = JsWebviewHelper()
    private var loadingView: LoadingView? = null
    private var parserInfo = ParserInfo() //解析信息

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parserInfo = arguments?.getSerializable(ARG_PARSER) as ParserInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_web_player, container, false)
        webViewHelper.attach(view.findViewById<FrameLayout>(R.id.contain_webview)!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = LoadingView.findLoadingView(view, view.findViewById<ImageView>(R.id.video_cover)!!.apply {
            ImageLoader.load(parserInfo.cover, this) //加载封面
        })
        loadingView?.showLoading(10000)
        webViewHelper.onPageFinish = { loadingView?.hideLoading() }
        playVideo()
    }

    fun playVideo() {
        doAsync {
            val url = parserInfo.parsedVideoUrl.ifBlank {
                if (parserInfo.topicUrl.startsWith("http")) parserInfo.topicUrl else SpiderTools.getToutiaoVideo(parserInfo.topicUrl)
            }
            if (url.isNotBlank()) {
                webViewHelper.loadUrl(url)
                webViewHelper.release()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webViewHelper.destroy()
    }

    companion object {
        const val ARG_PARSER = "arg_parser"
        fun newInstance(parser: ParserInfo) = DiamondFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_PARSER, parser) }
        }
    }
}
