/*
 * Callback for the full-screen ad; it ignores the success flag and does nothing.
 */
package app.bilibili

object TrackingCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
