/*
 * Renders the composable that the provider returns for the given page index.
 */
package app.home

import androidx.compose.runtime.Composable

@Composable
internal fun TabContentSlot(provider: TabProvider, page: Int) {
    provider.getTabContent(page)()
}
