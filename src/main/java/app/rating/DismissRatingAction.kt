/*
 * Calls whatever callback the shared reference holds at click time, so that callback must already
 * be set (non-null).
 */
package app.rating

import java.util.concurrent.atomic.AtomicReference

class DismissRatingAction(
    private val onDismiss: AtomicReference<(() -> Unit)?>
) : Function0<Unit> {
    override fun invoke() {
        onDismiss.get()!!.invoke()
    }
}
