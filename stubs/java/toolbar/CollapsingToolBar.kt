// Replacement for the collapsing-toolbar library (me.onebone toolbar-compose under an obfuscated package; not served): the head, then the body.
package toolbar

import androidx.compose.runtime.Composable

interface CollapsingToolBarScope

interface BannerToolBarScope

/** The head, then the body, in the caller's layout. */
@Composable
fun CollapsingToolBar(
    head: @Composable CollapsingToolBarScope.() -> Unit,
    content: @Composable BannerToolBarScope.() -> Unit
) {
    head(object : CollapsingToolBarScope {})
    content(object : BannerToolBarScope {})
}
