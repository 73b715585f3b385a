/*
 * Blocking OkHttp helper implementing JsonPoster: postJson and getContentLength build requests,
 * run them synchronously on preconfigured clients, read the result and close the response,
 * returning empty or zero values when an exception occurs. The clients are built once, when the
 * object initializes, and that step also opens the 50 MiB cache directory through the context.
 * defaultClient and noRetryClient both route through siteHost and differ only in whether they
 * retry on connection failure.
 */
package http

import ads2.BitmapLoader as ContextUtils
import java.io.File
import java.util.concurrent.TimeUnit
import ads2.LoggerFactory
import ads2.JsonPoster
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object HttpUtil: JsonPoster {
  private fun createRequestBuilder(
    url: String,
    headers: HashMap<String, String>?,
  ): Request.Builder {
    val builder = Request.Builder()
    builder.url(url)
    // Null headers add nothing; addHeader appends, so a key already on the builder keeps both
    // values.
    headers?.entries?.forEach { entry ->
      builder.addHeader(entry.key, entry.value)
      logger.logDebug { "createBuilder headers $entry" }
    }
    return builder
  }

  private const val CONTENT_LENGTH_HEADER = "Content-Length"
  private const val CONTENT_TYPE_HEADER = "Content-Type"
  private const val CONTENT_DISPOSITION_HEADER = "Content-Disposition"
  private const val CONTENT_ERROR_HEADER = "Content-ERROR"

  private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

  private val loggerLazy = LoggerFactory.lazyLogger("HttpUtil")
  val logger by this.loggerLazy

  private val charsetName = "utf-8"
  private val gbkCharsetName = "GBK"

  private fun addCacheHeaders(chain: Interceptor.Chain): Response {
    val originalResponse = chain.proceed(chain.request())
    // 设置缓存时间
    val cacheControl = CacheControl.Builder()
        .maxAge(12, TimeUnit.HOURS)
        .build()

    return originalResponse.newBuilder()
        .removeHeader("Pragma")
        .header("Cache-Control", cacheControl.toString())
        .build()
  }

  override fun postJson(
    url: String,
    json: String,
    headers: HashMap<String, String>?,
  ): String {
    logger.logDebug { "post start $url $json" }
    var result = ""
    try {
      val requestBody = json.toRequestBody(JSON_MEDIA_TYPE)
      val builder = createRequestBuilder(url, headers)
      val request = builder.post(requestBody).build()
      // Non-2xx responses are not errors here; their body is read and returned like any other.
      val call = defaultClient.newCall(request)
      val response = call.execute()
      result = readBody(response)
      closeResponse(response)
    } catch (e: Exception) {
    }
    // Any exception from building, sending or reading leaves result as the empty string.
    return result
  }

  fun getContentLength(url: String, headers: HashMap<String, String>) : Pair<String, Long> {
    logger.logDebug { "httpContentLength start $url" }
    var length = 0L
    var contentType: String = ""
    try {
      val builder = Request.Builder()
      builder.url(url)
      for (header in headers) {
        builder.addHeader(header.key, header.value)
      }
      // HEAD asks for headers only, and noRetryClient makes a single attempt with no retry on
      // connection failure.
      val request = builder.head().build()
      val response = noRetryClient.newCall(request).execute()
      contentType = response.header(CONTENT_TYPE_HEADER) ?: ""
      // A missing Content-Length counts as 0. A non-numeric one throws here, after contentType is
      // set, so the pair keeps the type with length 0.
      length = (response.header(CONTENT_LENGTH_HEADER) ?: "0").toLong()
      closeResponse(response)
    } catch (e: Exception) {
    }
    return Pair(contentType, length)
  }

  @Suppress("WeakerAccess")
  fun closeResponse(response: Response) {
    response.close()
    response.body?.let { body ->
      logger.logDebug { "releaseAll" }
      body.close()
      body.source().close()
      body.charStream().close()
      body.byteStream().close()

    }
  }

  @Suppress("WeakerAccess")
  fun readBody(response: Response) : String {
    // string() reads the whole body into memory; a response without a body gives an empty string.
    val string = response.body?.string() ?: ""
    response.body?.close()
    return string
  }

  /**
   * Declaration order matters during object init: cacheLazy must be assigned before cachingClient,
   * whose builder reads cache and so forces the lazy at that point.
   */
  private val defaultClient = getDefaultClient()
  private val cacheLazy = lazy {
    // 52428800 = 50 * 1024 * 1024 bytes, stored in directory bbb under the app cache dir.
    Cache(File(ContextUtils.getContext().cacheDir, "bbb"), 52428800)
  }
  val cache by cacheLazy
  private val cachingClient = getCachingClient()
  private val pinnedClient = getPinnedClient()
  private val noRetryClient = getNoRetryClient()

  /**
   * OkHttp accepts a connection to the pinned host when at least one of the listed pins matches
   * its certificate chain.
   */
  private fun getPinnedClient(): OkHttpClient =
      OkHttpClient.Builder()
          .readTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .certificatePinner(
              CertificatePinner.Builder()
                  .add("api.backend.example", "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys=")
                  .add("api.backend.example", "sha256/CPy/CT/9m62iZ9ljOLEpKgFMJ4z27aqr6xjpF3ODn6A=")
                  .add("api.backend.example", "sha256/jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0=")
                  .build()
          )
          .retryOnConnectionFailure(true)
          .build()

  private fun getCachingClient(): OkHttpClient =
      OkHttpClient.Builder()
          .readTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .retryOnConnectionFailure(true)
          .addNetworkInterceptor { chain ->
            addCacheHeaders(chain)
          }
          .cache(cache)
          .build()

  private fun getNoRetryClient(): OkHttpClient =
      OkHttpClient.Builder()
          .readTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .retryOnConnectionFailure(false)
          .siteHost()
          .build()

  private fun getDefaultClient(): OkHttpClient =
      OkHttpClient.Builder()
          .readTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .retryOnConnectionFailure(true)
          .siteHost()
          .build()
}
