package fetcher

import android.content.ContentResolver
import android.net.Uri
import request.RequestOptions
import util.assetFilePath
import util.isAssetUri
import java.io.File

/**
 * Intercepts requests where [model] is a [Uri] with a `file` scheme or no scheme and converts it to a [File].
 */
internal class UriToFileMapper : Mapper<Uri, File> {

  override fun map(model: Uri, options: RequestOptions): File? {
    if (!isFileUri(model)) return null

    // isFileUri has already required a path containing '/', so path is not null here.
    return File(model.path!!)
  }

  private fun isFileUri(uri: Uri): Boolean {
    // Asset URIs are excluded even though they may have no scheme.
    return !uri.isAssetUri &&
      (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) &&
      (uri.path ?: "").contains('/') &&
      uri.assetFilePath() != null
  }
}
