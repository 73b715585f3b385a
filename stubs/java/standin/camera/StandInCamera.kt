// Stand-in for the camera device under CameraX (Robolectric has no camera): a back and a front camera that take
// every use case, and a capture that writes a blank JPEG frame to the photo file and reports it saved.
package standin.camera

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.camera.core.imagecapture.TakePictureManager
import androidx.camera.core.imagecapture.TakePictureRequest
import androidx.camera.core.impl.CameraConfigs
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

private val frame = Size(1080, 1920)

/** Answers [T]'s calls from [answers] by name; the rest get the interface's default or a blank value. */
private inline fun <reified T> device(answers: Map<String, (Array<out Any?>) -> Any?>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
        val a = args ?: arrayOf()
        when {
            m.name in answers -> answers.getValue(m.name)(a)
            m.name == "equals" -> proxy === a[0]
            m.name == "hashCode" -> System.identityHashCode(proxy)
            m.name == "toString" -> "StandIn${T::class.java.simpleName}"
            m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *a)
            else -> blank(m.returnType)
        }
    } as T

private fun blank(type: Class<*>): Any? = when (type) {
    java.lang.Boolean.TYPE -> false
    Integer.TYPE -> 0
    java.lang.Long.TYPE -> 0L
    java.lang.Float.TYPE -> 0f
    List::class.java, Collection::class.java -> emptyList<Any>()
    Set::class.java -> emptySet<Any>()
    ListenableFuture::class.java -> Futures.immediateFuture(null)
    else -> if (type.isAssignableFrom(MutableLiveData::class.java)) MutableLiveData<Any>() else null
}

private fun camera(id: String, selector: CameraSelector, lensFacing: Int): CameraInternal {
    val info = device<androidx.camera.core.impl.CameraInfoInternal>(mapOf(
        "getCameraId" to { _ -> id },
        "getLensFacing" to { _ -> lensFacing },
        "getCameraSelector" to { _ -> selector },
        "getSensorRotationDegrees" to { _ -> 0 },
        "getImplementationType" to { _ -> CameraInfo.IMPLEMENTATION_TYPE_FAKE },
        "getSupportedResolutions" to { _ -> listOf(frame) },
        "getSupportedOutputFormats" to { _ -> setOf(ImageFormat.JPEG, ImageFormat.PRIVATE, ImageFormat.YUV_420_888) },
        "getSupportedDynamicRanges" to { _ -> setOf(DynamicRange.SDR) },
        "getCameraQuirks" to { _ -> Quirks(emptyList()) },
        "getEncoderProfilesProvider" to { _ -> EncoderProfilesProvider.EMPTY },
        "getTimebase" to { _ -> Timebase.UPTIME },
        "getSensorRect" to { _ -> Rect(0, 0, frame.width, frame.height) },
    ))
    val control = device<androidx.camera.core.impl.CameraControlInternal>(mapOf(
        "getSessionConfig" to { _ -> SessionConfig.defaultEmptySessionConfig() },
        "getInteropConfig" to { _ -> MutableOptionsBundle.create() },
    ))
    // The state is posted CLOSED once and never changes, where a real CameraX camera moves through
    // opening and open states as use cases attach.
    val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
    return device(mapOf(
        "getCameraInfoInternal" to { _ -> info }, "getCameraInfo" to { _ -> info },
        "getCameraControlInternal" to { _ -> control }, "getCameraControl" to { _ -> control },
        "getCameraState" to { _ -> state },
        "attachUseCases" to { a -> (a[0] as Collection<*>).forEach { (it as UseCase).onSessionStart() } },
        "detachUseCases" to { a -> (a[0] as Collection<*>).forEach { (it as UseCase).onSessionStop() } },
        "getExtendedConfig" to { _ -> CameraConfigs.defaultConfig() },
    ))
}

/** The capture: a blank frame saved as JPEG to the request's file, then reported to the app's callback. */
private val takePictureManager = TakePictureManager.Provider {
    device<TakePictureManager>(mapOf("offerRequest" to { a ->
        val request = a[0] as TakePictureRequest
        val file = request.outputFileOptions!!.file!!
        // A real capture writes the sensor image; here it is always a blank 270×480 bitmap (a
        // quarter of 1080×1920) saved as JPEG at quality 90.
        file.outputStream().use { Bitmap.createBitmap(frame.width / 4, frame.height / 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Only the saved result is reported, posted on the main looper, with no capture-started or
        // error callback.
        Handler(Looper.getMainLooper()).post { request.onDiskCallback!!.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
    }))
}

/** Named in the manifest as CameraX's default config provider (camera-camera2's place on a device). */
class StandInCameraConfig : CameraXConfig.Provider {
    override fun getCameraXConfig(): CameraXConfig {
        val cameras = mapOf(
            "0" to camera("0", CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.LENS_FACING_BACK),
            "1" to camera("1", CameraSelector.DEFAULT_FRONT_CAMERA, CameraSelector.LENS_FACING_FRONT))
        val factory = device<CameraFactory>(mapOf(
            "getCamera" to { a -> cameras[a[0]] },
            "getAvailableCameraIds" to { _ -> cameras.keys },
            "getCameraCoordinator" to { _ -> device<androidx.camera.core.concurrent.CameraCoordinator>(emptyMap()) },
        ))
        val surfaces = device<CameraDeviceSurfaceManager>(mapOf(
            "transformSurfaceConfig" to { a -> SurfaceConfig.create(SurfaceConfig.getConfigType(a[2] as Int), SurfaceConfig.ConfigSize.PREVIEW) },
            "getSuggestedStreamSpecs" to { a ->
                @Suppress("UNCHECKED_CAST")
                val sizes = a[3] as Map<UseCaseConfig<*>, List<Size>>
                // Each use case gets the first size it offered, or 1080×1920 when it offered none,
                // with no check that the sizes can stream together.
                SurfaceStreamSpecQueryResult(sizes.mapValues { StreamSpec.builder(it.value.firstOrNull() ?: frame).build() }, emptyMap(), 30)
            },
        ))
        return CameraXConfig.Builder()
            .setCameraFactoryProvider { _, _, _, _, _, _ -> factory }
            .setDeviceSurfaceManagerProvider { _, _, _ -> surfaces }
            .setUseCaseConfigFactoryProvider {
                UseCaseConfigFactory { type, _ ->
                    MutableOptionsBundle.create().apply {
                        insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig())
                        insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig())
                        insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
                        insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
                        if (type == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE)
                            insertOption(UseCaseConfig.OPTION_TAKE_PICTURE_MANAGER_PROVIDER, takePictureManager)
                    }
                }
            }
            .build()
    }
}
