/*
 * Holds app-wide singletons that are created on first use: the Application, then a Coil
 * ImageLoader.
 */
package app.permission

import android.app.Application
import coil.ImageLoader
import ads2.LoggerFactory

object AppComponents {
	private val applicationLazy: Lazy<Application> = LoggerFactory.lazyApplication()


	/**
	 * ImageLoaderFactory reads application, so the first imageLoader access also initializes
	 * applicationLazy.
	 */
	private val imageLoaderLazy: Lazy<ImageLoader> = lazy(ImageLoaderFactory)
	val application: Application
		get() = applicationLazy.value
	val imageLoader: ImageLoader
		get() = imageLoaderLazy.value
}
