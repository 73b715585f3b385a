/*
 * Builds a one-line log string from an action label and an SDK error.
 */
package app.ad.msdk

import com.bytedance.msdk.api.AdError

object AdErrorFormatter {

    fun formatError(adError: AdError, action: String): String {
        return "$action | code=${adError.code} | msg=${adError.message}"
    }
}
