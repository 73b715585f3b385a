/*
 * Callback for ad results; subclasses must handle success and failure, while close and reward
 * events default to doing nothing.
 */
package com.velvono.ad.base

import com.velvono.data.info.AdInfo

import java.util.ArrayList

abstract class OnAdCallback {
  abstract fun OnSucceed()
  open fun OnClose() {}
  open fun OnRewardLoaded() {}
  open fun OnRewardSucceed() {}
  abstract fun Onfail(adname: String, msg: String)
  /**
   * Each instance starts with its own empty list, and the var lets callers replace it.
   */
  var mNaviteAds: ArrayList<AdInfo> = ArrayList()
}
