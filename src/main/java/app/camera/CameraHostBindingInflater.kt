/*
 * Wraps CameraHostBinding.inflate as a function value taking the same three arguments, so callers
 * that expect an inflater function can create the camera host binding.
 */
package app.camera

import android.view.LayoutInflater
import android.view.ViewGroup
import app.camera.databinding.CameraHostBinding

internal object CameraHostBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> CameraHostBinding {
    override fun invoke(
        inflater: LayoutInflater,
        group: ViewGroup?,
        attachToRoot: Boolean
    ): CameraHostBinding =
        CameraHostBinding.inflate(inflater, group, attachToRoot)
}
