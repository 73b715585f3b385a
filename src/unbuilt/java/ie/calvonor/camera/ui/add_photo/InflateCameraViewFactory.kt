/*
 * Inflates a new camera preview view from the given context on each call.
 */
package ie.calvonor.camera.ui.add_photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import ie.calvonor.camera.R

object InflateCameraViewFactory : (Context) -> View {
    override fun invoke(context: Context): View {
        // With a null parent, the view is returned unattached.
        return LayoutInflater.from(context).inflate(R.layout.camera_preview, null, false)
    }
}
