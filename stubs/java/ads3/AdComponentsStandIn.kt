// Stand-in for the ad composables of ads3/AdComponentsKt.kt (and the NativeToolBar/BannerToolBar ad headers of com/lanmetec/ui/componets/ad/AdComponets.kt) until the ad layer ([compose-ads]) is built: blank ad slots; the splash ad reports done at once.
package ads3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

fun logSplash(msg: String) {
}

@Composable
fun splashScreen(
    show: Boolean = true,
    content: @Composable () -> Unit,
) {
    content()
}

@Composable
fun nativeAd(place: String) {
    Box(Modifier.fillMaxWidth())
}

@Composable
fun nativeSmallAd(place: String) {
    nativeAd(place)
}

@Composable
fun bannerAd(place: String = "banner_ad") {
    Box(Modifier.fillMaxWidth())
}

@Composable
fun NativeToolBar(space: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier) { content() }
}

@Composable
fun BannerToolBar(space: String, content: @Composable () -> Unit) {
    Box { content() }
}

@Composable
fun retryButton(place: String, button: String = "", onClick: () -> Unit) {
    androidx.compose.material.TextButton(onClick = onClick) { androidx.compose.material.Text(button) }
}

@Composable
fun AdSection(count: Int) {
    Box(Modifier.fillMaxWidth())
}
