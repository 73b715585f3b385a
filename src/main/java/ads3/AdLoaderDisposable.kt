/*
 * A DisposableEffect result that logs and then destroys the held ad controller when the effect
 * leaves composition.
 */
package ads3

import androidx.compose.runtime.DisposableEffectResult
import ads2.BaseAdController

class AdLoaderDisposable(
    private val adController: BaseAdController<*>
):DisposableEffectResult {
    override fun dispose() {
        logger.log(DestroyLogMessage)
        adController.destroy()
    }
}
