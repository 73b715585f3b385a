/*
 * Lets screens list tabs and fetch content by tab id.
 */
package app.home

import androidx.compose.runtime.Composable

interface TabProvider {
    fun getTabContent(index: Int): @Composable () -> Unit
    val tabCount: Int
    fun getTabList(): List<TabItem>
}
