/*
 * Wraps a shared link reference and formats its current value as a log line.
 */
package shop

import java.util.concurrent.atomic.AtomicReference

class CreateLinkLog(private val link: AtomicReference<String?>): () -> String {
    override fun invoke(): String {
        // The reference is read at each call, so the line shows the latest value, and a null
        // prints as "null".
        return "ddkCreateLink = ${link.get()}"
    }

}
