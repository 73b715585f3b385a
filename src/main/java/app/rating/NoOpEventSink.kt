/*
 * Takes an int and a nullable string and discards both, through the empty onEvent.
 */
package app.rating

object NoOpEventSink : Function2<Int, String?, Unit> {
    override fun invoke(value1: Int, value2: String?) {
        onEvent(value1, value2)
    }

    fun onEvent(value1: Int, value2: String?) {}
}
