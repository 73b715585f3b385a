/*
 * Holds the process-wide pictures directory cached by getPicturesDir.
 */
package app.media

import java.io.File

object PictureDirectory {
    // 存放保存图片的地址
    var dir: File? = null
}
