/*
 * Retrofit service whose single GET takes its full target URL at call time.
 */
package http

import okhttp3.HttpUrl
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface HtmlService {

  @GET("")
  fun fetch(@Url url: HttpUrl): Call<ResponseBody>
}
