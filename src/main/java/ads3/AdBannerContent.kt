/*
 * Renders an ad banner slot in Compose: a full-width box with equal top and bottom padding, whose
 * centered content depends on the optional ad controller. With no controller it delegates to
 * adOrDefault with an AdInfoItem sized from the shared height. While the controller is loading it
 * shows LoadingText. Once loaded, it embeds the ad view through AttachToViewGroup. Otherwise it
 * shows an empty box. Every branch reads adBannerHeight with !!, so that reference must hold a
 * non-null value before invoke runs, or composition throws.
 */
package ads3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.layout.LoadingText
import ads2.BaseAdController
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

internal class AdBannerContent(
    private val modifier: Modifier,
    private val adBannerPaddingDp: Dp,
    private val adController: BaseAdController<*>?,
    private val adBannerHeight: AtomicReference<Float?>,
    private val smallNative: Boolean,
    private val entrance: String,
) {

    @Composable
    operator fun invoke() {
        logger.log { "banner start" }
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = adBannerPaddingDp, bottom = adBannerPaddingDp),
            contentAlignment = Alignment.Center

        ) {
            logger.log { "banner controller $adController" }
            // Without a controller, an empty lambda and a content lambda go to adOrDefault. The
            // content builds a fresh FloatRef from the current height on each call.
            if (adController == null) {
                logger.log { "banner controller is null" }
                adOrDefault(
                    Dp(adBannerHeight.get()!!),
                    { },
                    { AdInfoItem(Ref.FloatRef().apply { element = adBannerHeight.get()!! })(it) }
                )
            } else {
                // isLoading is tested before isLoaded, so a controller reporting both shows the
                // loading text.
                if (adController.isLoading()) {
                    logger.log { "banner loading" }
                    LoadingText(modifier = Modifier.fillMaxWidth().height(Dp(adBannerHeight.get()!!)))
                } else if (adController.isLoaded) {
                    logger.log { "banner loaded" }
                    Box(modifier = Modifier.background(color = Color.White).fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.Center) {
                        // The ad may grow from the stored height up to 1.9 times it. For example,
                        // a stored 50 gives 50dp to 95dp.
                        adView(
                            Modifier.align(
                                Alignment.Center
                            ).wrapContentWidth().heightIn(min = Dp(adBannerHeight.get()!!), max = Dp(adBannerHeight.get()!! * 1.9f)),
                            AttachToViewGroup(adController, entrance)
                        )
                    }
                } else {
                    // Neither loading nor loaded: an empty box of the stored height keeps the
                    // slot's space in the layout.
                    Box(
                        modifier = Modifier.height(Dp(adBannerHeight.get()!!)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // 不显示

                    }
                }
            }

        }
    }

}
