// Replacement for zzhoujay richtext: only its image cache directory setting is called so far.
package com.zzhoujay.richtext

import java.io.File

object RichText {
    var cacheDir: File? = null
        private set

    @JvmStatic
    fun initCacheDir(dir: File) {
        dir.mkdirs()
        cacheDir = dir
    }
}
