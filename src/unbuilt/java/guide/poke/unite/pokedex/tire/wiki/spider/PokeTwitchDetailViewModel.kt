/*
 * Shows a media item as a Twitch player page in an embedded browser, followed by a full-width
 * button and a native ad. setMedia builds the player URL from the media's videoId and stores it in
 * subtitle, and content passes that value to WebBrowser. The browser's height comes from a mode
 * flag that OrientationHandler and the button share.
 */
package guide.poke.unite.pokedex.tire.wiki.spider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration

import com.fennotix.wiki.ui.media.MediaDetailViewModel
import com.lanmetec.ui.componets.ad.nativeAd

import browser.WebBrowser

import common.ButtonContents
import common.logger
import common.pageScript

import orientation.OrientationHandler

import screen.dpToPx

import dimens.Dimens
import dimens.toDp

import model.Media

class PokeTwitchDetailViewModel : MediaDetailViewModel() {

    override fun content(): @Composable () -> Unit {
        return (@Composable {
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The mode flag starts at 1, and remember keeps it across recompositions.
                // OrientationHandler receives this same state object, and the button below writes
                // 0 into it.
                val isHorizontal = remember { mutableStateOf(1) }
                OrientationHandler(isHorizontal)
                val configuration = LocalConfiguration.current
                // 16:9 player in horizontal mode, full screen height otherwise
                val height = when (isHorizontal.value) {
                    // Example: if dpToPx returns 1080 for the screen width, the player height is
                    // 1080 * 9 / 16, about 607 pixels.
                    1 -> dpToPx(configuration.screenWidthDp) * 9 / 16
                    else -> dpToPx(configuration.screenHeightDp)
                }
                // The callback gets the browser handle and injects the pageScript result into the
                // page; its second argument is ignored.
                WebBrowser(subtitle, height) { jw, _ ->
                    jw.inject(pageScript())
                }
                // A click sets the mode to 0, so on the next recomposition the player takes the
                // full screen height.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(toDp(Dimens.padding())),
                    onClick = {
                        isHorizontal.value = 0
                    },
                    content = ButtonContents.label)
                nativeAd("MediaList")
            }
        })
    }

    override fun setMedia(media: Media) {
        super.setMedia(media)
        // super.setMedia runs first, then subtitle gets the Twitch player URL for this videoId,
        // which content hands to WebBrowser.
        subtitle.value = "https://player.twitch.tv/?parent=strims.gg&video=" + media.videoId
        logger().log { "mUrlToBrowser.value = ${subtitle.value}" }
    }
}
