/*
 * Fills an AdInfo from a GDT native media ad and wires its view to the SDK's exposure and click
 * reporting. bindView reports exposure first, copies images unless the pattern type is 2, and
 * stores an app-status label in the time field. It then sets a click listener that either forwards
 * the click or asks for confirmation first.
 */
package com.velvono.ad.exclude

import android.view.View
import com.velvono.ad.base.AdMgr
import com.velvono.data.info.AdInfo
import com.qq.e.ads.nativ.NativeMediaADData
import com.zyyoona7.extensions.log
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

object GdtHelper {
    fun bindView(itemView: View, element: AdInfo) {
        val data = element.adView as NativeMediaADData
        data.onExposured(itemView)
        "icon = ${data.iconUrl} img=${data.imgUrl} imgs = ${data.imgList?.size} ".log()
        // For pattern type 2, imgs and imgsSmall keep whatever values they already held.
        if (data.adPatternType != 2) {
            if (data.imgList != null && data.imgList.size > 0) {
                val list = data.imgList
                val tempList = ArrayList<String>()
                // The SDK list is copied into a new ArrayList rather than shared.
                tempList.addAll(list)
                element.imgs = tempList
            }
            // When imgs is still empty, for example because imgList was null or empty, the single
            // imgUrl is used instead.
            if (element.imgs.size == 0) {
                val imgList = ArrayList<String>()
                imgList.add(data.imgUrl)
                element.imgs = imgList
            }
            element.imgsSmall = element.imgs
        }
        element.cover = data.iconUrl
        element.name = data.title
        element.content = data.desc
        // Status 4 shows download progress, so a progress of 40 becomes "40%"; non-app ads always
        // get the browse label.
        element.time = if (data.isAPP) {
            when (data.appStatus) {
                0 -> "下载"
                1 -> "启动"
                2 -> "更新"
                4 -> data.progress.toString() + "%"
                8 -> "安装"
                16 -> "下载失败，重新下载"
                else -> "浏览"
            }
        } else "浏览"
        itemView.setOnClickListener {
            // The click goes straight to the SDK when auto-download is on or the status is not 0.
            if (AdMgr.adAutoDownload() || data.appStatus != 0) {
                data.onClicked(itemView)
            } else {
                // Ask for confirmation before starting an app download
                itemView.context.alert {
                    title = element.name + " " + element.time + "?"
                    message = element.content
                    yesButton { data.onClicked(itemView) }
                    noButton {}
                }.show()
            }
        }
    }
}
