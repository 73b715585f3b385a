/*
 * Converts an OkHttp HttpUrl into its string form.
 */
package fetcher

import okhttp3.HttpUrl
import request.RequestOptions

internal class HttpUrlToStringMapper : Mapper<HttpUrl, String> {

  override fun map(model: HttpUrl, options: RequestOptions): String {
    return model.toString()
  }
}
