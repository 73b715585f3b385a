/*
 * Builds the HTTP stack used to fetch pages. createOkHttpClient makes a disk-cached client with
 * the siteHost redirect, and createRetrofitBuilder wraps it. getHtml derives a base URL, calls
 * HtmlService and passes the call to stringValue, which runs it on the IO dispatcher and decodes
 * the body. Each getHtml call builds a fresh client and Retrofit instance.
 */
package http

import android.app.Application
import java.nio.charset.Charset
import ads2.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.create

private val applicationLazy = LoggerFactory.lazyApplication()

fun createOkHttpClient(): OkHttpClient {
  val builder = okhttp3.OkHttpClient.Builder()
  // 100 * 1024 * 1024 = 104857600 bytes, a 100 MiB cap for the httpCache directory under the app
  // cache dir.
  val cacheSize = 100 * 1024 * 1024L
  val cache =
      okhttp3.Cache(application.applicationContext.cacheDir.resolve("httpCache"), cacheSize)
  builder.cache(cache)
  // siteHost adds an application interceptor, which OkHttp runs before its cache, so the rewritten
  // URL is the one the cache sees.
  return builder.siteHost().build()
}

val application: Application by applicationLazy

/**
 * Where the sites are reached: the system property `site.host` (e.g. `http://127.0.0.1:8080`, the local site stand-in)
 * takes every request, the site's own host kept in the Host header. Unset, the sites themselves are asked.
 */
fun OkHttpClient.Builder.siteHost(): OkHttpClient.Builder = addInterceptor { chain ->
  val request = chain.request()
  // An unset or unparsable property gives null, so the request goes out untouched; path and query
  // always stay as they were.
  val host = System.getProperty("site.host")?.toHttpUrlOrNull()
  if (host == null) chain.proceed(request)
  else chain.proceed(
      request.newBuilder().header("Host", request.url.host)
          .url(request.url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()).build())
}

private const val utf8Charset = "UTF-8"

private val gbkCharset = "GBK"
val defaultCharset
  get() = utf8Charset

private val retrofitLoggerLazy = LoggerFactory.lazyLogger("retrofit")
val retrofitLogger by retrofitLoggerLazy

fun createRetrofitBuilder(): Retrofit.Builder =
    Retrofit.Builder()
        .client(createOkHttpClient())

suspend fun getHtml(
  url: String,
  charset: String
): String {
  // Retrofit needs a base URL that ends with '/'
  val shortUrl = url.substring(0, url.lastIndexOf("/") + 1)
  val htmlService =
      createRetrofitBuilder().baseUrl(shortUrl).build().create<HtmlService>()
  val call = htmlService.fetch(url.toHttpUrl())
  return stringValue(call, charset)
}

suspend fun stringValue(
  call: Call<ResponseBody>,
  charset: String
): String {
  var body = ""
  retrofitLogger.logDebug { "request start ${call.request().url}" }
  val result =
      runCatching {
        withContext(Dispatchers.IO) {
          val response = call.execute()
          val responseBody = response.body()
          // Retrofit gives a null body for non-2xx responses, so those yield an empty string just
          // as a failure does.
          body = if (responseBody !== null) String(responseBody.bytes(), Charset.forName(charset)) else ""
        }
      }
  if (result.isSuccess) {
    retrofitLogger.logDebug { "request success ${call.request().url}" }
  }
  result.exceptionOrNull()?.let {
    retrofitLogger.logDebug { "request false ${call.request().url} ${it.message}" }
  }
  return body
}
