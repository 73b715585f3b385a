package com.velvono.util

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.piasy.biv.view.BigImageView
import com.velvono.MandiApp
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.Umeng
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
    fun setAppsContainer(container: LinearLayout) {
        val pm = container.context.packageManager
        for (info in pm.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("image/*"), 0)) {
            container.addView(TextView(container.context).apply {
                text = info.loadLabel(pm)
                setOnClickListener { resolveCallback(info) }
            })
        }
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
        val bitmap = Bitmap.createBitmap(Math.max(card.width, 1), Math.max(card.height, 1), Bitmap.Config.ARGB_8888)
        card.draw(Canvas(bitmap))
        val file = File(context.cacheDir, "share/share.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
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

    private fun uriOf(file: File): Uri {
        val context: Context = MandiApp.CTX
        return FileProvider.getUriForFile(context, context.packageName + ".mandiprovider", file)
    }
}
