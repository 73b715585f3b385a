/*
 * Gives an ad controller a view group as its container, then shows the ad under the given tag.
 */
package ads3

import android.view.ViewGroup
import ads2.BaseAdController
import ads2.ViewAdController

internal class AttachToViewGroup(
    private val adController: BaseAdController<*>?,
    private val tag: String,
) : (ViewGroup) -> Unit {
    /**
     * The controller must be a non-null ViewAdController, or the cast throws; the show result is
     * discarded.
     */
    override fun invoke(vg: ViewGroup) {
        (adController as ViewAdController<*>)
            .setContainerProvider(ViewGroupProvider(vg))
            .show(tag, ShowIgnoreBoolean)
    }
}
