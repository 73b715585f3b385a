/*
 * Builds the Coil ImageLoader on the application context, picking an animated-image decoder based
 * on the platform version.
 */
package app.permission

import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

internal object ImageLoaderFactory : Function0<ImageLoader> {
	override fun invoke(): ImageLoader = ImageLoader.Builder(
		AppComponents.application
	).components {
		// ImageDecoderDecoder relies on the platform ImageDecoder, available from API 28, so older
		// devices get GifDecoder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			add(ImageDecoderDecoder.Factory())
		} else {
			add(GifDecoder.Factory())
		}
	}.build()
}
