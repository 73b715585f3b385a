/*
 * Starts the View app the way Android does and brings it to its main screen under Robolectric,
 * both for the start test here and as shared helpers for other tests. launch builds the launcher
 * activity, and follow then chases each activity started from the current one, granting any
 * requested permissions. Between steps, settle runs the main looper so posted work and started
 * activities become visible, while texts and screenshot read back what is shown.
 */
package start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.velvono.ark.PrivateActivityImpl
import com.velvono.common.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.SiteStandIn
import java.io.File
import java.time.Duration

/** Starts the View app as Android would, agrees on the privacy page, follows it to the main screen, prints and pictures it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewStart {

    @Test
    fun start() {
        SiteStandIn.start()
        val privacy = launch()
        println("== ${privacy.javaClass.name}\n" + texts(privacy).joinToString("\n"))
        println("== saved " + screenshot(privacy, File("target/view-start-privacy.png")))
        privacy.findViewById<View>(R.id.j)!!.performClick()
        val main = follow(privacy)
        println("== ${main.javaClass.name}\n" + texts(main).joinToString("\n"))
        println("== saved " + screenshot(main, File("target/view-start.png")))
    }

    companion object {
        /** The launcher intent, started as the home screen would. */
        fun launch(): Activity {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, PrivateActivityImpl::class.java.name)
            // setup() takes the activity through create, start, resume and visible before the
            // looper is settled.
            return settle(Robolectric.buildActivity(PrivateActivityImpl::class.java, intent).setup().get())
        }

        /** Starts each activity the current one starts (the user allows asked permissions) until none is started. */
        fun follow(from: Activity): Activity {
            var activity = from
            val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            while (true) {
                settle(activity)
                // Every requested permission is granted in the shadow application and reported as
                // granted to the activity, then the looper runs again so work started by the grant
                // has happened.
                shadowOf(activity).lastRequestedPermission?.let { ask ->
                    app.grantPermissions(*ask.requestedPermissions)
                    activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                        IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                    settle(activity)
                }
                // Pops the next started intent; when none is left, the current activity ends the
                // chain.
                var next = app.nextStartedActivity ?: return activity
                while (next.component == null) next = app.nextStartedActivity ?: return activity // the permission dialog
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                // The next activity is built from the intent's component class and set up; the
                // previous one is left as it is, and the loop repeats from the new one.
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
        }

        fun settle(activity: Activity): Activity {
            // Four idleFor calls of 500 ms move the main looper 2 seconds on, running tasks due in
            // that time; anything posted with a longer delay stays queued.
            repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
            return activity
        }

        /** The texts of the shown views, in tree order. */
        fun texts(activity: Activity): List<String> {
            val out = ArrayList<String>()
            fun walk(v: View) {
                // A view that is not VISIBLE ends the walk of its whole subtree.
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out
        }

        fun screenshot(activity: Activity, file: File): File {
            val root = activity.window.decorView
            // Sizes are raised to at least 1, since Bitmap.createBitmap throws on a zero width or
            // height, as for a window that is not laid out.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
            // Runs the main looper so the PixelCopy request completes before the bitmap is
            // written.
            shadowOf(Looper.getMainLooper()).idle()
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
