package ads2

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.MediaController
import android.widget.VideoView

/**
 * Plays one video stream in a platform [VideoView]: load, play, pause/resume, release, and reports the end.
 */
class PlayerController {
    private var videoView: VideoView? = null
    private var controls: MediaController? = null
    private var onFinished: () -> Unit = {}
    private var url = ""

    fun setOnFinished(listener: () -> Unit) { onFinished = listener }

    fun createView(activity: Activity): View = VideoView(activity).apply {
        controls = MediaController(activity)
        setMediaController(controls)
        setOnCompletionListener { onFinished() }
        videoView = this
    }

    fun load(videoUrl: String, userAgent: String) {
        if (videoUrl == url) return
        url = videoUrl
        val headers = if (userAgent.isBlank()) null else mapOf("User-Agent" to userAgent)
        videoView?.setVideoURI(Uri.parse(videoUrl), headers)
    }

    fun play() { videoView?.start() }

    fun pause() { videoView?.pause() }

    fun resume() { videoView?.resume(); videoView?.start() }

    /** True while the player's controls are up: Back then closes them, not the screen. */
    fun isActive(): Boolean = controls?.isShowing == true

    fun release() {
        videoView?.stopPlayback()
        videoView = null
        controls = null
        url = ""
    }
}
