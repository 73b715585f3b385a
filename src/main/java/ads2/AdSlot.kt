/*
 * Holds one current ad, a backup kept after it is shown, and a loading flag; setAd always clears
 * the flag, and moveToBackup turns the current ad into the backup.
 */
package ads2

class AdSlot<T>() {
    private var ad: T? = null
    private var backup: T? = null
    private var loading: Boolean = false

    fun getAd() = ad
    fun isLoading() = loading
    fun setAd(ad: T?) {

        this.ad = ad
        loading = false
    }
    fun moveToBackup() {
        logger.debug(ResetAdLog)
        backup = this.ad
        this.ad = null

    }

    fun getBackup() = backup
    fun setBackup(ad: T?) {
        backup = ad
    }
    fun markLoading() {
        loading = true
    }

    private object ResetAdLog : Function0<String> {
        override fun invoke(): String {
            return "banner_ad onShow reset ad"
        }
    }
}
