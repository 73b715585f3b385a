/*
 * Runs whatever callback the holder contains when invoked, and throws if none has been stored yet.
 */
package app.camera

import java.util.concurrent.atomic.AtomicReference

internal class InvokeCallbackAction(private val callback: AtomicReference<(() -> Unit)?>) : () -> Unit {
    override fun invoke() {
        callback.get()!!()
    }
}
