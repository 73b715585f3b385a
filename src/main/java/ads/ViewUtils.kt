package ads

import android.os.Looper
import android.view.View
import android.view.ViewGroup

val isInUIThread: Boolean
    get() = Looper.myLooper() == Looper.getMainLooper()

fun detachFromParent(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
}
