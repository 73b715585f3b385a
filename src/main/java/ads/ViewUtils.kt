package ads

import android.os.Looper
import android.view.View
import android.view.ViewGroup

val isInUIThread: Boolean
    get() = Looper.myLooper() == Looper.getMainLooper()

fun detachFromParent(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
}

/** Readies an ad view for a new container: takes it out of the one it is in. */
fun View.prepareView() = detachFromParent(this)
