/*
 * Drives loading, showing and destroying of a single ad per controller through an inner session
 * and its AdSlot, while subclasses supply the loader, shower, destroyer and readiness check as
 * function objects. Public calls first hop to the UI thread, then the session works through the
 * activity holder's runWithActivity, checks the global ad switch and the slot state, and only then
 * calls the subclass function. A loaded ad stays in the slot until shown; once the show callback
 * fires it becomes the backup, and destroy later hands that backup to the destroyer. preload and
 * showIfCached reuse load with a suffixed place name and a callback that ignores its result.
 */
package ads2

import android.app.Activity
import ads.AdManager
import ads.isInUIThread

abstract class BaseAdController<T> {

    val session = AdSession(this::class.java.simpleName)
    /**
     * True only when the slot holds a non-null ad that the subclass's isReady accepts; each
     * failing case logs which check failed.
     */
    val isLoaded: Boolean
        get() = session.slot.getAd().let { ad ->
            when {
                ad == null -> {
                    logDebug("isLoaded = false, ad==null")
                    false
                }
                !isReady(ad) -> {
                    logDebug("isLoaded = false, ad.isReady == false")
                    false
                }
                else -> true
            }
        }

    abstract fun createShower(): Function3<Activity, T, Function1<Boolean, Unit>, Unit>

    abstract fun createDestroyer(): Function1<T, Unit>

    abstract fun isReady(ad: T?): Boolean

    abstract fun createLoader(): Function2<Activity, Function1<T?, Unit>, Unit>

    fun isLoading() = session.slot.isLoading()

    fun logDebug(msg: String) = session.logDebug(msg)

    fun logError(msg: String) = session.logError(msg)

    open fun load(
        place: String,
        onLoaded: Function1<Boolean, Unit>
    ) {
        runOnUiThread {
            session.loadAdOnActivity(place, onLoaded, createLoader())
        }

    }

    fun preload(place: String) {
        load(place + "[preload]", PreloadCallback)
    }

    fun show(
        place: String,
        onShow: Function1<Boolean, Unit>
    ) {
        runOnUiThread {
            session.showAd(place, onShow, createShower())
        }
    }

    /**
     * Runs inline when already on the UI thread; otherwise it posts to the holder's activity, and
     * when no activity is available the action is dropped without any callback.
     */
    protected fun runOnUiThread(action: Runnable) {
        if (isInUIThread) {
            action.run()
        } else {
            session.settings
                .activityHolder
                .activity()
                ?.runOnUiThread(action)
        }
    }

    /**
     * Never waits for a load: when nothing ready is cached it reports false at once, then starts a
     * load so that a later call can show.
     */
    fun showIfCached(place: String, onShow: Function1<Boolean, Unit>) {
        if (!isLoaded) {
            onShow(false)
            load(place + "[showCacheOnly]", ShowCacheCallback)
            return
        }
        show(place, onShow)
    }

    private object ShowCacheCallback : Function1<Boolean, Unit> {
        override fun invoke(loaded: Boolean) = Unit

    }


    private object PreloadCallback : Function1<Boolean, Unit> {
        override fun invoke(loaded: Boolean) {}
    }

    fun destroy() {
        runOnUiThread {
            session.destroy(createDestroyer())
        }
    }

    inner class AdSession(
        val logPrefix: String
    ) {
        val settings get() = adFacade
        val slot = AdSlot<T>()

        fun loadAdOnActivity(
            place: String, onLoaded: Function1<Boolean, Unit>,
            loader: Function2<Activity, Function1<T?, Unit>, Unit>
        ) {
            settings.activityHolder.runWithActivity { activity ->
                if (!AdManager.isAdEnabled) {
                    logDebug(" [$place] loadAD fail : ad enable = false")
                    onLoaded(false)
                } else if (slot.isLoading()) {
                    logDebug(" [$place] loadAD fail : ad is loading")
                    onLoaded(false)
                } else if (isReady(slot.getAd())) {
                    onLoaded(true)
                    logDebug(" [$place] loadAD success : ad is cached ${slot.getAd()}")
                } else {

                    // Setting the flag before calling the loader makes overlapping load calls fail
                    // fast at the check above; setAd clears it again even when the loader delivers
                    // null.
                    slot.markLoading()
                    logDebug(" [$place] loadAD start")

                    loader(activity) { ad ->
                        logDebug(" [$place] loadAD end succeed = ${ad != null}")
                        slot.setAd(ad)
                        onLoaded(ad != null)
                    }
                }
            }
        }

        fun showAd(
            place: String, onShowed: Function1<Boolean, Unit>,
            shower: Function3<Activity, T, Function1<Boolean, Unit>, Unit>
        ) {
            settings.activityHolder.runWithActivity { activity ->
                val ad = slot.getAd()
                when {
                    !AdManager.isAdEnabled -> {
                        logDebug(" [$place] show fail : ad enable = false")
                        onShowed(false)
                    }
                    ad == null -> {
                        logDebug(" [$place] show fail : ad == null")
                        onShowed(false)
                        slot.setBackup(null)
                    }
                    else -> {
                        shower(activity, ad) { succeed ->
                            logDebug(" [$place] show end succeed = $succeed")
                            onShowed(succeed)
                            // After the shower reports, the current ad becomes null and isLoaded
                            // turns false, while the shown ad waits as backup for destroy.
                            slot.moveToBackup()
                        }
                    }
                }
            }
        }

        fun logDebug(msg: String) {
            logger.debug { "$logPrefix : $msg" }
        }

        fun logError(msg: String) {
            logger.error { "$logPrefix : $msg" }
        }

        /**
         * Only the backup, meaning the last shown ad, reaches the destroyer, and an ad still in
         * the current position is untouched; if the destroyer throws, runCatching swallows the
         * exception and the backup stays set.
         */
        fun destroy(destoryer: Function1<T, Unit>) {
            logDebug("destory ${slot.getBackup()}")
            runCatching {
                slot.getBackup()?.apply {
                    destoryer(this)
                    slot.setBackup(null)
                }
            }
        }
    }
}
