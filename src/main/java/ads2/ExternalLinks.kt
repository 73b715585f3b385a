package ads2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens other apps through intents: the app store page of this app, or a url another app can handle.
 */
object ExternalLinks {
    fun canOpen(url: String): Boolean = runCatching {
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(BitmapLoader.getContext().packageManager) != null
    }.getOrDefault(false)

    fun openUrl(activity: Activity, url: String) {
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    /** This app's settings page, where a denied permission can be granted. */
    fun openAppSettings(context: Context) {
        runCatching {
            context.startActivity(
                Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    fun openStore(context: Context) {
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
