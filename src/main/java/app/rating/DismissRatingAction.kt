package app.rating

import java.util.concurrent.atomic.AtomicReference

class DismissRatingAction(
    private val onSubmit: AtomicReference<(() -> Unit)?>
) : Function0<Unit> {
    override fun invoke() {
        onSubmit.get()!!.invoke()
    }
}
