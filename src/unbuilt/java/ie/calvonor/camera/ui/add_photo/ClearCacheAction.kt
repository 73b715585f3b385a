/*
 * A shared zero-argument callback that clears the StorageTracker cache on every call.
 */
package ie.calvonor.camera.ui.add_photo

import tracking.StorageTracker

object ClearCacheAction : () -> Unit {
    override fun invoke() {
        StorageTracker.clearCache()
    }
}
