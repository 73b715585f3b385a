package app.feedback.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.navigation.NavHelper
import java.util.concurrent.atomic.AtomicReference

internal class SupportPageContent(
    private val state: AtomicReference<MutableState<String>?>
): (Composer, Int) -> Unit {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        var dirty = changed
        if ((dirty and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val embedUrl = "https://support.qq.com/products/" + FeedbackConfig.productName + "?#label=show"
            SupportWebPage(embedUrl, false, state.get(), {
                ClausePredicate.getLogger().log({ "onBackClick 1" })
                if (state.get()!!.value.isNotBlank()) {
                    state.get()!!.value = ""
                }
                else {
                    NavHelper.goBack()
                }
            }, composer, 0, 2)
        }
    }

}
