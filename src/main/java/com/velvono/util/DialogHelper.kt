package com.velvono.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.github.piasy.biv.view.BigImageView
import com.velvono.MandiApp
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.NativeAdPool
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.share.ShareFragment
import java.io.File

/** The share panel: the card to share (text, image, QR code), the apps that take it, and the share itself. */
class DialogHelper {
    /** The card's text. */
    val shareTitle: String = Res.str(R.string.app_name)

    /** The link the share carries (its QR code): the app's download page. */
    val shareContent: String =
        Umeng.value("download_url", JsonHelper.getString(GlobeSetting.CONFIGU_APP.value(), "download_url"))

    private var imageFile: File? = null
    private var shareContainer: View? = null

    /** Shares the card with the picked app. */
    val resolveCallback: (ResolveInfo) -> Unit = { share(it) }

    /** Takes the picture the image view shows. */
    fun attach(image: BigImageView) {
        imageFile = image.currentImageFile
    }

    fun imageUri(): Uri? = imageFile?.let { uriOf(it) }

    /** Lists the apps that take a shared image; a tap shares with that app. */
    fun setAppsContainer(container: LinearLayout) = addApps(container) { resolveCallback(it) }

    private fun addApps(container: ViewGroup, onPick: (ResolveInfo) -> Unit) {
        val pm = container.context.packageManager
        for (info in pm.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("image/*"), 0)) {
            container.addView(TextView(container.context).apply {
                text = if (showLabel) info.loadLabel(pm) else ""
                val icon = info.loadIcon(pm)
                val px = (iconSize * resources.displayMetrics.density).toInt()
                if (px > 0) icon.setBounds(0, 0, px, px) else icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                setCompoundDrawables(null, icon, null, null)
                setOnClickListener { onPick(info) }
            })
        }
    }

    // The share panel of a list page (RoleFragment's share_view): the page's text and link, the apps row, the page as an image.
    var content: String = shareTitle
    var url: String = shareContent
    var itemClickListener: (ResolveInfo) -> Unit = {}
    private var activity: Activity? = null
    private var panel: LinearLayout? = null
    private var iconSize = 0
    private var showLabel = true

    fun bindTitle(view: View, title: String) {
        val group = view as ViewGroup
        group.removeAllViews()
        panel = LinearLayout(view.context).also { group.addView(it) }
        panel!!.addView(TextView(view.context).apply { text = title })
    }

    /** Fills the panel with the apps that take a shared image; a tap calls [itemClickListener]. */
    fun attach(activity: Activity) {
        this.activity = activity
        panel?.let { row -> addApps(row) { itemClickListener(it) } }
    }

    fun setIconSize(dp: Int, showLabel: Boolean) {
        iconSize = dp
        this.showLabel = showLabel
        panel?.let { row -> row.removeViews(1, row.childCount - 1); addApps(row) { itemClickListener(it) } }
    }

    /** The shown page drawn as an image. */
    fun getShareUri(): Uri? {
        val page = activity?.window?.decorView ?: return null
        return uriOf(draw(page, "share/page.png"))
    }

    /** Shows the native ad for [position] in the panel; a tap goes to [listener]. */
    fun bindAdView(view: View, position: Int, listener: View.OnClickListener) {
        val ads = NativeAdPool.ads
        if (ads.isEmpty()) return
        AdMgr.showAdAt(view as ViewGroup, ads[position % ads.size])
        view.setOnClickListener(listener)
    }

    fun setShareContainer(container: View) {
        shareContainer = container
    }

    fun show() {
        shareContainer?.visibility = View.VISIBLE
    }

    /** Sends the card as an image, to [app] or through the chooser. */
    fun share(app: ResolveInfo? = null) {
        val card = shareContainer ?: return
        val context = card.context
        val file = draw(card, "share/share.png")
        val intent = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uriOf(file))
            .putExtra(Intent.EXTRA_TEXT, shareTitle + " " + shareContent)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (app != null) {
            intent.setClassName(app.activityInfo.packageName, app.activityInfo.name)
            context.startActivity(intent)
        } else {
            context.startActivity(Intent.createChooser(intent, null))
        }
    }

    private fun draw(view: View, name: String): File {
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(view.context.cacheDir, name)
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun uriOf(file: File): Uri {
        val context: Context = MandiApp.CTX
        return FileProvider.getUriForFile(context, context.packageName + ".mandiprovider", file)
    }

    companion object {
        /** Opens the share panel for the shown page. */
        fun show() {
            val helper = DialogHelper()
            FragmentLauncher.currentActivity()?.let { helper.attach(it) }
            FragmentLauncher.start(ShareFragment.newInstance(helper.getShareUri(), helper.url, helper.content))
        }

        fun share() = show()
    }
}
