package com.velvono.util

import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.velvono.MandiApp
import com.velvono.ad.base.AdMgr
import com.velvono.ui.fragment.navigation.FragmentLauncher

/** App channel facts (from the manifest's meta-data) and downloads of updates. */
object AdTracker {
    val instance: AdTracker get() = this

    private fun meta(name: String): String {
        val ctx = MandiApp.CTX
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(name)?.toString() ?: ""
    }

    fun isDebugMode(): Boolean = false

    val timeFormatter = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)

    fun formatTime(ms: Long): String = timeFormatter.format(java.util.Date(ms))

    /** Runs [action] on the main thread after [ms]. */
    fun delay(ms: Long, action: () -> Unit) = FragmentLauncher.postDelayed(ms, action)

    /** Puts [text] on the clipboard. */
    fun copyText(text: String) {
        val clipboard = MandiApp.CTX.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    fun appKey(): String = meta("UMENG_APPKEY")

    fun channel(): String = meta("UMENG_CHANNEL")

    fun isDebug(): Boolean = isDebugMode()

    private fun packageInfo() = MandiApp.CTX.packageManager.getPackageInfo(MandiApp.CTX.packageName, 0)

    fun versionName(): String = packageInfo().versionName ?: ""

    fun versionCode(): Int = packageInfo().versionCode

    /** The photo folder is not rescanned when the settings open. */
    fun shouldScanMedia(): Boolean = false

    /** The app's page in the phone's app store. */
    fun gotoStore() = startDownload("market://details?id=${MandiApp.CTX.packageName}")

    /** Shares [text] through the phone's share sheet. */
    fun shareText(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        MandiApp.CTX.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A commenter's contact (QQ/微信): copied for the user to paste. */
    fun openContact(contact: String) {
        copyText(contact)
        FragmentLauncher.toast(contact)
    }

    /** Records a tap on [event] (analytics). */
    fun track(event: String) = com.velvono.data.Umeng.onEvent("track", event)

    fun trackClick(context: Context? = null) = track("click")

    fun trackImpression() = track("impression")

    /** The stand-in interstitial loads at once: ready for users who see ads. */
    val isReady: Boolean get() = !AdMgr.isVip()

    /** A video page shows the interstitial when one is ready. */
    fun shouldShowInterstitial(): Boolean = isReady

    /** No interstitial waits unshown: the stand-in is shown as soon as it is asked for. */
    fun hasPendingInterstitial(): Boolean = false

    fun isGoogle(): Boolean = channel().equals("google", true)

    /** Remote config is not asked on the Google channel. */
    fun isRemoteDisabled(): Boolean = isGoogle()

    fun startDownload(path: String) {
        MandiApp.CTX.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun downloadUpdate(context: Context, path: String, title: String, des: String) {
        val request = DownloadManager.Request(Uri.parse(path)).setTitle(title).setDescription(des)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
