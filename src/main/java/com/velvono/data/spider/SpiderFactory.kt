/*
 * Keeps two registries, one mapping string keys to spider constructors and one mapping parser
 * types to video fragment builders, and register() fills both. Callers ask createSpider or
 * createVideoFragment for an object. Until register() has run, both maps are empty and every
 * lookup takes the fallback. Each lookup invokes the stored lambda, so every call yields a new
 * object rather than a shared one.
 */
package com.velvono.data.spider

import com.velvono.data.info.ParserInfo
import com.velvono.data.spider.spiders.BilibiliSearchSpider
import com.velvono.data.spider.spiders.FengSearchSpider
import com.velvono.data.spider.spiders.G4399Doc
import com.velvono.data.spider.spiders.G4399Search
import com.velvono.data.spider.spiders.G4399Wenda
import com.velvono.data.spider.spiders.G4399WendaWithPic
import com.velvono.data.spider.spiders.ToutiaoAuthorSpider
import com.velvono.data.spider.spiders.YoukuAuthor
import com.velvono.data.spider.spiders.YoukuSearchVideo
import com.velvono.data.spider.spiders.YoutubeSearchSpider
import com.velvono.ui.diamon.DiamondFragment
import com.velvono.ui.diamon.FengFragment
import com.velvono.ui.diamon.WebPlayerFragment
import me.yokeyword.fragmentation.SupportFragment

object SpiderFactory {

    /**
     * Keyed by the string constants below; values are factories, not instances.
     */
    private val spiderCreatorMap = HashMap<String, () -> ISpider>()

    /**
     * Builds the playback fragment for a parser type from its ParserInfo.
     */
    private val videoFragmentCreatorMap = HashMap<SpiderTools.PARSER, (ParserInfo) -> SupportFragment>()

    fun addSpiderCreator(name: String, spiderCreator: () -> ISpider) {
        // The first creator registered for a name wins; later calls with that name are ignored, so
        // running register() twice changes nothing and no entry can be overridden.
        if (spiderCreatorMap.containsKey(name).not()) {
            spiderCreatorMap[name] = spiderCreator
        }
    }

    fun addVideoFactoryCreator(parseType: SpiderTools.PARSER, videoFragmentCreator: (ParserInfo) -> SupportFragment) {
        // Same first-wins rule as for spider creators, keyed by parser type.
        if (videoFragmentCreatorMap.containsKey(parseType).not()) {
            videoFragmentCreatorMap[parseType] = videoFragmentCreator
        }
    }

    // Unknown names fall back to the Toutiao spider
    fun createSpider(parserName: String): ISpider? {
        return spiderCreatorMap[parserName]?.invoke() ?: ToutiaoSpider()
    }

    // Unregistered parser types fall back to the diamond fragment
    fun createVideoFragment(parser: ParserInfo): SupportFragment? {
        return videoFragmentCreatorMap[parser.parserType]?.invoke(parser)
                ?: DiamondFragment.newInstance(parser)
    }

    /**
     * Keys accepted by createSpider; any other string resolves to the Toutiao fallback.
     */
    val AUTHOR_TOUTIAO = "author_toutiao"
    val SEARCH_TOUTIAO = "search_toutiao"
    val SEARCH_YOUTUBE = "search_youtube"
    val SEARCH_BILIBILI = "search_bilibili"
    val SEARCH_FENG = "search_feng"

    val AUTHOR_YOUKU = "author_youku"
    val SEARCH_YOUKU = "search_youku"

    val DOC4399 = "doc_4399"
    val WENDA4399 = "wenda_4933"
    val WENDA_PIC_4399 = "wenda_pic_4399"
    val SEARCH_4399 = "search_4399"

    /**
     * Must run before the create methods are used; it registers six fragment builders and eleven
     * spider creators.
     */
    fun register() {
        addVideoFactoryCreator(SpiderTools.PARSER.FENG) { parser ->
            FengFragment.newInstance(parser)
        }
        addVideoFactoryCreator(SpiderTools.PARSER.BILIBILI) { parser ->
            WebPlayerFragment.newInstance(parser).apply {
                setVideoSpider(BilibiliSearchSpider())
            }
        }
        addVideoFactoryCreator(SpiderTools.PARSER.YOUKU) { parser ->
            WebPlayerFragment.newInstance(parser).apply {
                setVideoSpider(YoukuSearchVideo())
            }
        }
        // These three types map to the same fragment the fallback would produce anyway, so their
        // entries only make the mapping explicit.
        addVideoFactoryCreator(SpiderTools.PARSER.TOUTIAO) { parser ->
            DiamondFragment.newInstance(parser)
        }
        addVideoFactoryCreator(SpiderTools.PARSER.SHOUGONGKE) { parser ->
            DiamondFragment.newInstance(parser)
        }
        addVideoFactoryCreator(SpiderTools.PARSER.TEST1) { parser ->
            DiamondFragment.newInstance(parser)
        }

        // Each lambda constructs a new spider on every createSpider call.
        addSpiderCreator(SEARCH_FENG) { FengSearchSpider() }
        addSpiderCreator(AUTHOR_TOUTIAO) { ToutiaoAuthorSpider() }
        addSpiderCreator(SEARCH_TOUTIAO) { ToutiaoSpider() }
        addSpiderCreator(SEARCH_BILIBILI) { BilibiliSearchSpider() }
        addSpiderCreator(SEARCH_YOUTUBE) { YoutubeSearchSpider() }
        addSpiderCreator(AUTHOR_YOUKU) { YoukuAuthor() }
        addSpiderCreator(SEARCH_YOUKU) { YoukuSearchVideo() }
        addSpiderCreator(DOC4399) { G4399Doc() }
        addSpiderCreator(WENDA4399) { G4399Wenda() }
        addSpiderCreator(WENDA_PIC_4399) { G4399WendaWithPic() }
        addSpiderCreator(SEARCH_4399) { G4399Search() }
    }

}
