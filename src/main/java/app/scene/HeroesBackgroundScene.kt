package app.scene

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import app.layout.ImageFromData

/** A scene's background art layer: the raw image [res] drawn over [modifier] with [contentScale]. */
@Composable
fun HeroesBackgroundScene(res: Int, modifier: Modifier, padding: Dp, contentScale: ContentScale) {
    ImageFromData(data = res, modifier = modifier.padding(padding), scale = contentScale)
}
