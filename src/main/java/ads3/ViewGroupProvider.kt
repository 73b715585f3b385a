/*
 * Returns the same view group on every call; AttachToViewGroup hands it to a controller as the
 * container.
 */
package ads3

import android.view.ViewGroup

internal class ViewGroupProvider(private val group: ViewGroup) : () -> ViewGroup {
    override fun invoke(): ViewGroup = group
}
