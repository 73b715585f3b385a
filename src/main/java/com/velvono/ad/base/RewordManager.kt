/*
 * Runs a rewarded-video flow on the top activity. show opens a prompt dialog with mName and the
 * mNoADCoinCount goal. A pick other than the close entry plays the ad through AdMgr, and the
 * result opens a success or a failure dialog.
 */
package com.velvono.ad.base

import android.app.Activity

import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.comment.SelectFragment

/**
 * 激励广告管理器
 */
class RewordManager {
    /**
     * Resolved once on first use and kept afterwards; throws if no activity is on top at that
     * moment.
     */
    val act: Activity by lazy { FragmentLauncher.navigator.topActivity()!! }
    var mName = ""
    var mNoADCoinCount = 10
    fun load(done: () -> Unit) {
        // done runs only when loading reports success.
        AdMgr.loadReward(act) { if (it) done() }
    }

    fun show(done: (Boolean) -> Unit) {
        val seleList = arrayListOf(
            "看完视频后<br>您将赠予【${mName}】1枚金币" +
                    "<br>您自己也将获得1枚金币<br>点击开始观看视频",
            "<br><br>金币成就如下" +
                    "<br>累积${mNoADCoinCount}枚金币后：<br>" +
                    "【${mName}】的领地，将不再有广告出没！<br>大家一起努力吧 ヾ(◍°∇°◍)ﾉﾞ",
            "关闭"
        )
        val fragment = SelectFragment.newInstance(seleList) { position ->
            FragmentLauncher.navigator.topFragment()?.pop()
            // Every pick pops the top fragment first. getOrNull turns an out-of-range position
            // into null, which does not match the close entry, so that position also plays the ad.
            if (seleList.getOrNull(position) != "关闭") {
                AdMgr.showReward(act) {
                    // done is only ever called with true; a failed view shows the fail dialog
                    // without calling done.
                    if (it) {
                        succeed()
                        done(it)
                    } else fail()
                }
            }
        }
        fragment.setIncludeAd(false)
        FragmentLauncher.navigator.start(
            fragment
        )
    }

    fun succeed() {
        val fragment = SelectFragment.newInstance(
            arrayListOf(
                "恭喜您",
                "您已成功帮【${mName}】，以及自己奖励1枚金币",
                "关闭",
            )
        ) {
            FragmentLauncher.navigator.topFragment()?.pop()
        }
        fragment.setIncludeAd(true)
        FragmentLauncher.navigator.start(fragment)
    }


    fun fail() {
        val fragment = SelectFragment.newInstance(
            arrayListOf(
                "很抱歉",
                "视频没看完，无法获得奖励",
                "关闭",
            )
        ) {
            FragmentLauncher.navigator.topFragment()?.pop()
        }
        fragment.setIncludeAd(true)
        FragmentLauncher.navigator.start(fragment)
    }

}
