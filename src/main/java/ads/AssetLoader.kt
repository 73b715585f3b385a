/*
 * Reads text files from the app's assets and runs them through an optional transformer, which by
 * default Base64-decodes them. Also provides helpers for asset URL prefixes, image bounds and
 * downloading a drawable over HTTP. Instances are configured fluently with setPath before
 * readAsset. The companion holds the shared logger and Application, both supplied lazily by
 * LoggerFactory.
 */
package ads

import ads2.LogSink
import ads2.LoggerFactory
import android.app.Application
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

fun getLogger(): LogSink = AssetLoader.getLogger()

class AssetLoader {
    private var folder = ""
    private var fileName = ""
    private var filePath = ""

    private fun path(): String {
        // A non-blank filePath set through setPath takes precedence over folder/fileName.
        return if (filePath.isBlank()) "$folder/$fileName" else filePath
    }

    // A null transformer returns the raw text. Any exception, including one from the transformer,
    // makes the result "", so the raw text is discarded as well.
    fun readAsset(transformer: TextTransformer? = AssetUtils.defaultReader):String{
        val pg = path()
        var r = ""

        try {
            getLogger().logDebug {  "readAssets "+pg+" start" }

            val ips = getApp().assets.open(pg)
            val origin = InputStreamReader(ips, Charsets.UTF_8).use { it.readText() }
            r = origin
            getLogger().logDebug {  "readAssets "+pg+" origin = $origin" }

            val next = transformer?.transform(origin)
            if(next != null){
                r = next
            }
        } catch (e: Exception) {
            getLogger().logDebug {  "readAssets error : "+e.toString()}
            r = ""
        }

        return r
    }

    fun setPath(next:String):AssetLoader{
        filePath = next
        return this
    }

    companion object AssetUtils {
        private val logger = LoggerFactory.createLogger("AssertUtil")
        private val appLazy = LoggerFactory.applicationLazy()

        fun getLogger():LogSink{
            return logger.value
        }

        fun getApp():Application{
            return appLazy.value
        }

        private var defaultReader = DefaultTextTransformer()
        private val assetRoot = "file:///android_asset/"

        /**
         * Removes every occurrence of the asset URL prefix, not only a leading one.
         */
        fun stripRoot(v: String):String{
            return v.replace(assetRoot, "")
        }

        /**
         * Decodes only the image header, so the options carry outWidth and outHeight without a
         * bitmap being allocated. A missing asset makes assets.open throw.
         */
        fun readBounds(path: String): BitmapFactory.Options {
            val options = BitmapFactory.Options()
            val rect = Rect()
            options.inJustDecodeBounds = true
            val input = getApp().assets.open(stripRoot(path))
            input.use { BitmapFactory.decodeStream(it, rect, options) }
            return options
        }

        @Throws(IOException::class)
        fun loadDrawable(string: String): Drawable {
            // Blocks on network I/O in the calling thread, so it cannot run on Android's main
            // thread. The drawable uses the system Resources, not the app's.
            var url = URL(string)
            val connection = url.openConnection() as HttpURLConnection
            connection.connect()
            var input = connection.inputStream
            val bitmap = input.use { BitmapFactory.decodeStream(it) }
            connection.disconnect()
            return BitmapDrawable(Resources.getSystem(), bitmap)
        }

        fun formatPath(v: String): String {
            // 空串移除路径展示
            // 带file协议在资源路径中
            var next: String = v
            if (v.isBlank()) {
                next = ""
            } else if (!(v.startsWith(assetRoot) || v.startsWith("http"))) {
                next = assetRoot + v
            }
            getLogger().logDebug { "formatPath $next" }
            return next
        }
    }
}
