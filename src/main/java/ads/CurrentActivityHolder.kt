/*
 * Holds an Activity behind a provider function and runs tasks only when one is present. Until
 * setActivity is called the provider returns null, so runWithActivity skips the task.
 */
package ads

import android.app.Activity

class CurrentActivityHolder {
    private var activityProvider: Function0<Activity?> = NullActivityProvider
    fun runWithActivity(task: Function1<Activity, Unit>): Unit {
        activityProvider.invoke()
            ?.also { activity -> task(activity) }
    }

    fun setActivity(inActivity: Activity) {
        activityProvider = FixedActivityProvider(inActivity)
    }

    /**
     * Returns the provider object itself, so a function obtained before a later setActivity keeps
     * returning the earlier Activity or null.
     */
    val activity: Function0<Activity?>
        get() {
            return activityProvider
        }

    private object NullActivityProvider : Function0<Nothing?> {
        override fun invoke(): Nothing? {
            return null
        }
    }

    private class FixedActivityProvider(private val activity: Activity) : Function0<Activity> {
        override fun invoke(): Activity {
            return activity
        }
    }
}
