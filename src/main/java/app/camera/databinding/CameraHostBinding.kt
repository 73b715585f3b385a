/*
 * Inflates the camera_host layout and holds its root LinearLayout and the previewView child, so
 * callers reach the camera preview without findViewById.
 */
package app.camera.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.velvono.ad.ttop.R

/** View binding of res/layout/camera_host.xml (what the Android build generates from that layout). */
class CameraHostBinding private constructor(private val rootView: LinearLayout, val previewView: PreviewView) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraHostBinding {
            // Inflated detached so that the call returns the layout's own root, which the cast
            // needs; it is added to parent by hand when asked.
            val root = inflater.inflate(R.layout.camera_host, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return CameraHostBinding(root, root.findViewById<PreviewView>(R.id.previewView)!!)
        }
    }
}
