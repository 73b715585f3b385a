package com.velvono.data.info.base

interface IRole {
   
    /**
     * Constants are grouped by viewType range: 0–104 content and custom, 1000+ game, 2000–5005
     * other lists, 7000–8103 ads, and some ad types at 80025–81026.
     */
    enum class TYPE(var viewType: Int) {

        ///广告大类
        //百度系列
        BAIDU_NATIVE(7000),
        ///广点通广告大类
        AD(8000),
        //广点通
        GDT_NATIVE_AD(8002),//原生广告
        GDT_EXPRESS_AD2(80025),
        GDT_EXPRESS_AD2_NO_PADDING(80026),
        //头条广告
        TT_EXPRESS_AD(80027),
        //奖励视频
        REWARD_ITEM(81026),
        //mobvista
        MOBVISTA_NATIVE(8003),
        //Facebook
        FACE_BOOK_NATIVE(8004),
        //oppo
        OPPO_NATIVE(8005),
        //InMobi
        INMOBI_NATIVE(8006),
        //superlinkin
        SUPERLINKIN_NATIVE(8007),
        //admob
        ADMOB_INSTALL_AD(8008),
        ADMOB_CONTENT_AD(8009),
        ADMOB_BANNER_AD(8010),

        ///平台自有广告类
        MANDI_AD(8100),////全屏广告
        MANDI_NATIVE(8101),/////仅作为id点击
        ANZHI_NATIVE(8102),////广告数据库来做原生广告
        APP_TINY(8103),////广告数据库来做原生广告

        /**
         * -1 sits outside every other range.
         */
        NONE(-1),

        ///常规内容大类
        VIDEO(0),
        PICTURE(1),
        ARTICLE(2),
        //最大的大图那种
        BIGPICTURE(3),
        //矩形
        ARTICLE_RECT(4),

        ///数据展示大类
        HERO(10),
        EQUIPMENT(11),
        SKILL(12),

        BLOCK_ITEM(13),//块

        ///特殊批注大类
        COMMENT(20),
        /**
         * A REPLY makes preview images open the picture gallery when tapped.
         */
        REPLY(21),

        ///聊天大类
        SEND(22),//发出
        RECEIVE(23),//收到

        ///这个也是话题，
        TOPIC(24),//圈子

        LOOP_NEWS(25),//头条轮播
        COMMENT_SEE_ALL(26),
        TOPIC_VIDEO(27),//话题-视频
        TOPIC_USER(28),//话题-选择发起人
        
        ///搜索
        SEARCH(51),//搜索框
        SEARCH_HISTORY(52),//搜索历史
        
        ///筛选
        SORT(53),
        MORE(54),
        TITLE(55),
        FILTER(56),
        
        BUTTON(57),//按钮

        ///应首大类
        SETTING(58),
        SETTINGACCOUNT(59),//可以是Tag，openApp
        SETTING_STAR(60),//可以是Tag，openApp

        ///发布 大类
        PUBLISH_ITEM(61),//发布item
        PUBLISH_SELECT_IMG(62),//发布选择图片

        ///游戏大类
        GAME_BOOT(63),

        //简单工具栏
        SETTING_TOOLBAR(64),

        ///web  大类
        WEBVIEW(70),


        ///自定义
        SELF_1(100),
        SELF_2(101),
        SELF_3(102),
        SELF_4(103),
        SELF_5(104),

        //游戏论坛相关类型
        GAME_ITEM(1000),
        GAME_ITEM_PARENT(1001),
        GAME_ITEM_ROW(1002),
        GAME_DETAIL(1005),
        GAME_DOC(1006),

        TAOBAO_COMMENT_ITEM(2000),

        MAGENT_ITEM(2100),
        ENGINE_ITEM(2101),
        SWITCH_ITEM(2200),//开关大类
        PS_ITEM(2201),

        //交易对比
        TRADE_PAIR_COMPARE_PRICE(3000),

        /// 任务类型大类
        TASK(5000),
        TASK_RULE(5001),
        APP_CFG(5002),
        COIN_BALANCE(5003),//余额
        TICKER(5004),
        TASK_HISTORY(5005),


    }

    /**
     * 唯一的Id，用于跳转到页面的时候传递的key
     */
    var key: String?
    /**
     * 用于界面选择
     */
    var type: TYPE

    /**
     * An empty cover skips the avatar load.
     */
    var cover: String
    var coverBig: String
    /**
     * Index i of imgs is expected to match index i of imgsSmall, because the gallery opens imgs at
     * the tapped preview's index.
     */
    var imgs: ArrayList<String>
    var imgsSmall: ArrayList<String>
    var name: String
    /**
     * Null is shown as empty text, and a null or empty value hides the description view.
     */
    var content: String?
    var time_long: Long//用于排序
    var time: String

    var includeAd: Boolean

    var layoutSpanSize:Int

}
