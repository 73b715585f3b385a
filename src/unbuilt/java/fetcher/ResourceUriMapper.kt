package fetcher

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import request.RequestOptions

/**
 * Intercepts requests where [model] is a [Uri] with a `android.resource` scheme and converts it to
 * a [Uri] that references the resource by its numeric ID.
 */
internal class ResourceUriMapper : Mapper<Uri, Uri> {

  override fun map(model: Uri, options: RequestOptions): Uri? {
    // Only "package/type/name" form matches; the numeric form "package/id" has one segment and is
    // left alone.
    if (!isResourceUri(model)) return null

    val packageName = model.authority.orEmpty()
    // Throws if no application with this package name is installed.
    val resources = options.context.packageManager.getResourcesForApplication(packageName)
    val type = model.pathSegments[0]
    val name = model.pathSegments[1]
    val id = resources.getIdentifier(name, type, packageName)
    // getIdentifier returns 0 for an unknown name; this throws instead of returning null.
    check(id != 0) { "Invalid android.resource URI: $model" }
    return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$id".toUri()
  }

  private fun isResourceUri(uri: Uri): Boolean {
    return uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
      !uri.authority.isNullOrBlank() &&
      uri.pathSegments.size == 2
  }
}
