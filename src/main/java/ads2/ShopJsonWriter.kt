package ads2

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens other apps through intents: the app store page of this app.
 */
object ShopJsonWriter {
    fun openStore(context: Context) {
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
