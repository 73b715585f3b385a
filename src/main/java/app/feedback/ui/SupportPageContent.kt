/*
 * Shows the product support page in SupportWebPage and passes along the string state held in the
 * reference.
 */
package app.feedback.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.navigation.NavHelper
import java.util.concurrent.atomic.AtomicReference

internal class SupportPageContent(
    private val state: AtomicReference<MutableState<String>?>
){
    @Composable
    operator fun invoke() {
        run {
            val embedUrl = "https://support.qq.com/products/" + FeedbackConfig.productName + "?#label=show"
            SupportWebPage(embedUrl, false, state.get(), {
                logger().log({ "onBackClick 1" })
                // The reference must be filled before a back click because of the !!. While it
                // holds text, the first back press clears the text and the next one leaves the
                // screen.
                if (state.get()!!.value.isNotBlank()) {
                    state.get()!!.value = ""
                }
                else {
                    NavHelper.goBack()
                }
            })
        }
    }

}
