/*
 * Holds reusable composable lambdas for a media list: four render a Media as a NewsItemCard, one
 * draws a full-width loading placeholder and one shows a native ad, the last two as LazyItemScope
 * item content.
 */
package app.bilibili

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ads3.nativeAd
import app.layout.LoadingAnimation
import spider.Media

object MediaComposables {
    /**
     * As object vals, each lambda is one shared instance that every caller reads.
     */
    val mediaCardLambda: @Composable (Media) -> Unit = { media ->
        NewsItemCard(media = media)
    }

    val mediaCardAltLambda: @Composable (Media) -> Unit = { media ->
        NewsItemCard(media = media)
    }

    /**
     * The fixed 168dp height sizes the placeholder while loading.
     */
    val loadingPlaceholder: @Composable LazyItemScope.() -> Unit = {
        LoadingAnimation(
            modifier = Modifier
                .fillMaxWidth()
                .height(168.dp)
        )
    }

    val sectionAd: @Composable LazyItemScope.() -> Unit = {
        nativeAd("MediaListScreen")
    }

    val mediaCardLambdaF: @Composable (Media) -> Unit = { media ->
        NewsItemCard(media = media)
    }

    val mediaCardLambdaG: @Composable (Media) -> Unit = { media ->
        NewsItemCard(media = media)
    }
}
