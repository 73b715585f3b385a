/*
 * Saves a Bitmap as a JPEG in the shared Pictures folder and returns where it was written, or an
 * empty string if nothing was written. On Android Q and later it inserts a MediaStore entry under
 * the Pictures relative path and returns that relative path. On older versions it writes the file
 * directly, trying fallback directories, then registers it in MediaStore and asks the media
 * scanner to index it. getPicturesDir resolves and caches an app-specific pictures folder in
 * PictureDirectory.
 */
package app.media

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import ads.getLogger
import java.io.File
import java.io.FileOutputStream

private val extension = "jpg"

/**
 * JPEG compression quality on a 0 to 100 scale.
 */
private var quality = 90

/**
 * Does nothing for null or existing directories; mkdirs failures are ignored.
 */
fun ensureDirectory(dir: File?) {
    if (dir != null && !dir.exists()) {
        dir.mkdirs()
    }

}

/**
 * On the first call it resolves the external app Pictures folder, or filesDir/Pictures when
 * external storage is unavailable, and caches it; later calls return the cached File.
 */
fun getPicturesDir(context: Context): File {
    var dir = PictureDirectory.dir
    if (dir == null) {
        PictureDirectory.dir =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (PictureDirectory.dir == null) {
            PictureDirectory.dir =
                File(context.filesDir.absolutePath + File.separator + Environment.DIRECTORY_PICTURES)
        }
        getLogger().logDebug {
            "dir=${PictureDirectory.dir?.absolutePath} api=${
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
            }"
        }
        dir = PictureDirectory.dir
        if (dir?.exists() != true) {
            dir?.mkdirs()
        }
    }
    return dir!!
}

fun saveBitmap(context: Context, bitmap: Bitmap): String {
    // The current time in milliseconds names the file, for example 123456789.jpg.
    val name = "${System.currentTimeMillis()}.$extension"
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, name)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        put(MediaStore.Images.Media.SIZE, bitmap.byteCount)
        put(MediaStore.Images.Media.WIDTH, bitmap.width)
        put(MediaStore.Images.Media.HEIGHT, bitmap.height)
    }
    var savePath = ""
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, 
            Environment.DIRECTORY_PICTURES
            )
        val uri = context.contentResolver
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // Null when the insert or the stream open fails; savePath then stays empty.
        val outputStream = uri?.let { context.contentResolver.openOutputStream(uri) }
        if (outputStream != null) {
            outputStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            // This is a relative path such as Pictures/123456789.jpg, not an absolute one.
            savePath = Environment.DIRECTORY_PICTURES + File.separator + name
        }
    } else {
        var picturesDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        ensureDirectory(picturesDir)
        try {
            // If the public Pictures folder cannot be created, storage root is tried, then the
            // app's external Pictures folder.
            if (!picturesDir.exists()) {
                picturesDir = Environment.getExternalStorageDirectory()
                ensureDirectory(picturesDir)
            }
            if (!picturesDir.exists()) {
                picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ensureDirectory(picturesDir)
            }
            val file = File(picturesDir, name)
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
            // The path is set before the MediaStore insert, so a later exception still returns it.
            savePath = file.absolutePath
            // Before Q, MediaStore records the absolute file location in the DATA column.
            values.put(MediaStore.Images.Media.DATA, savePath)
            context.contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://${file.absolutePath}")
                )
            )
        } catch (e: Exception) {
            // Failures are only shown to the user; the caller sees them as an empty savePath.
            Toast.makeText(
                context,
                "$picturesDir error=$e", Toast.LENGTH_SHORT
            ).show()
        }
    }
    return savePath
}
