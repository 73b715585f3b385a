/*
 * Turns a drawable resource ID into an android.resource URI under the request context's package,
 * and returns null when the ID does not resolve.
 */
package fetcher

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.net.toUri
import request.RequestOptions

/**
 * Intercepts requests where [model] is an [Int] resource ID and converts it to a [Uri].
 */
internal class ResourceIdToUriMapper : Mapper<Int, Uri> {

  override fun map(
    @DrawableRes model: Int,
    options: RequestOptions,
  ): Uri? {
    if (!resourceExists(model, options.context)) return null

    return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${options.context.packageName}/$model".toUri()
  }

  private fun resourceExists(@DrawableRes id: Int, context: Context): Boolean {
    return try {
      context.resources.getResourceEntryName(id) != null
    } catch (e: Resources.NotFoundException) {
      false
    }
  }
}
