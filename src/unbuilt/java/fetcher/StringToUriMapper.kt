package fetcher

import android.net.Uri
import androidx.core.net.toUri
import request.RequestOptions

/**
 * Intercepts requests where [model] is a [String] and converts it to a [Uri].
 */
internal class StringToUriMapper : Mapper<String, Uri> {

  override fun map(model: String, options: RequestOptions): Uri {
    // Never returns null; Uri parsing does not validate, so any string is accepted.
    return model.toUri()
  }
}
