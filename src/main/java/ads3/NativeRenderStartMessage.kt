/*
 * Supplies log text for the start of a native render, with the controller's loaded and loading
 * state.
 */
package ads3

import ads2.BaseAdController

internal class NativeRenderStartMessage(private val controller: BaseAdController<*>?) : () -> String {
    override fun invoke(): String =
        "native render start $controller" +
                " isLoaded=${controller?.isLoaded}" +
                " isLoading=${controller?.isLoading()}"
}
