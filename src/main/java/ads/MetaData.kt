/*
 * Looks the key up in the manifest's meta-data bundle through PackageManager and returns it as
 * text; any exception also yields "".
 */
package ads

import android.content.pm.PackageManager

/** The application's manifest meta-data values ("" when absent). */
object MetaData {
    operator fun get(key: String): String = runCatching {
        val app = AssetLoader.getApp()
        app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData?.get(key)?.toString()
    }.getOrNull() ?: ""
}
