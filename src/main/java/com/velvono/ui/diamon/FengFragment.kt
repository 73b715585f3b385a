package com.velvono.ui.diamon

import android.os.Bundle
import com.velvono.data.info.ParserInfo

/** 凤凰视频: the item's url is its mobile page (FengSearchSpider), which plays the video itself; shown as DiamondFragment shows a page. */
class FengFragment : DiamondFragment() {
    companion object {
        fun newInstance(parser: ParserInfo) = FengFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_PARSER, parser) }
        }
    }
}
