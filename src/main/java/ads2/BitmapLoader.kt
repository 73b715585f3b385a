/*
 * Loads bitmaps from app assets or from a file path and saves a bitmap as a JPEG, taking its
 * context from a lazily resolved application. The asset and file loads log their path through
 * small function objects. Asset loading and saving print an IOException and carry on, so callers
 * get null or simply return instead of catching an exception.
 */
package ads2

import ads.AssetLoader
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapLoader {
    fun getApplication() = applicationLazy.value
    fun getContext() = getApplication().applicationContext
    fun getStringResource(id: Int) = getContext().getString(id)

    /**
     * 从assets下加载bitmap
     */
    fun loadBitmapFromAssets(fileName: String): Bitmap? {
        logger.debug(AssetLoadLog(fileName))
        val manager = getContext().resources.assets
        var bitmap: Bitmap? = null
        try {
            val `is` = manager.open(AssetLoader.stripRoot(fileName))
            // decodeStream also returns null for data it cannot decode, so a null result does not
            // always mean the asset was missing.
            bitmap = BitmapFactory.decodeStream(`is`)
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * 从文件路径加载bitmap
     */
    fun loadBitmapFromFile(
        filePath: String,
        inSampleSize: Int
    ): Bitmap? {
        logger.debug(FileLoadLog(filePath))
        val file = File(filePath)
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // With inSampleSize 2 the image decodes at half its width and height, a quarter of the
        // pixels; values of 1 or less decode at full size.
        options.inSampleSize = inSampleSize //图片压缩倍数
        // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inMutable = true
        options.inJustDecodeBounds = false

        // Returns null when the file is missing or cannot be decoded; no exception reaches the
        // caller.
        return BitmapFactory.decodeFile(file.absolutePath, options)

    }

    /**
     * 把Bitmap对象保存为一张jpg图片
     */
    fun saveBitmapAsJpeg(
        bm: Bitmap,
        path: String
    ) {

        val lastTime: Long = System.currentTimeMillis()
        try {
            val fos = FileOutputStream(path)
            val bos = BufferedOutputStream(fos)
            // Quality 100 is the highest JPEG setting, trading file size for the least compression
            // loss.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private val applicationLazy = LoggerFactory.applicationLazy()


    private class AssetLoadLog(private val fileName: String) : Function0<String> {
        override fun invoke(): String {
            return "getBitmapFromAssets $fileName"
        }
    }

    private class FileLoadLog(private val filePath: String) : Function0<String> {
        override fun invoke(): String {
            return "getBitmapFromFile $filePath"
        }
    }
}
