/*
 * Supplies trivial ad functions for String ads: the loader delivers the string "true" at once, the
 * shower reports success at once, every value, null included, counts as ready, and destroying does
 * nothing.
 */
package ads2

import android.app.Activity

class StringAdController : CachedAdLoader<String>() {
    override fun createDestroyer(): Function1<String, Unit> = NoopDestroyer()

    private class NoopDestroyer : Function1<String, Unit> {
        override fun invoke(ad: String) = Unit

    }

    override fun isReady(ad: String?): Boolean = true

    override fun createLoader(): Function2<Activity, Function1<String?, Unit>, Unit> = ImmediateLoader()

    override fun createShower(): Function3<Activity, String, Function1<Boolean, Unit>, Unit> =
        ImmediateShower()


    private class ImmediateLoader : Function2<Activity, Function1<String?, Unit>, Unit> {
        override fun invoke(activity: Activity, onloader: Function1<String?, Unit>) {
            // The callback runs synchronously inside the loader call, so the load finishes before
            // invoke returns.
            onloader("true")
        }

    }

    private class ImmediateShower : Function3<Activity, String, Function1<Boolean, Unit>, Unit> {
        override fun invoke(activity: Activity, ad: String, onshower: Function1<Boolean, Unit>) {
            onshower(true)
        }
    }
}
