/*
 * Unit checks on chip selection under a limit and on MediaParser's filtering of duplicate titles.
 */
package app.wiki

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spider.Media
import spider.MediaParser

@RunWith(RobolectricTestRunner::class)
class FilterUtilsTest {

    private fun chip(title: String) = FilterInfo(title, title, 0L, "")

    @Test
    fun selectingAChipBeyondTheLimitDropsTheOldestAndTappingAgainClearsIt() {
        val all = listOf(chip("陆地"), chip("飞行"), chip("水生"))
        all[0].refreshSelectTime(all, 1)
        // Sleeps 2 ms so the two chips get distinct select times, which makes 陆地 the older one
        // that limit 1 drops.
        Thread.sleep(2)
        all[1].refreshSelectTime(all, 1)
        assertEquals(listOf("飞行"), all.filterSelected().map { it.getTitle() })

        all[1].refreshSelectTime(all, 1)
        assertTrue(all.filterSelected().isEmpty())
        assertFalse(all[1].isSelected())
    }

    @Test
    fun mediaParserSkipsEntriesWhoseTitleWasAlreadySeen() {
        val html = "<a href='/v/1'>霸王龙驯服</a><a href='/v/2'>霸王龙驯服</a><a href='/v/3'>翼龙</a>"
        // Group 1 captures the href and group 2 the link text. The second 霸王龙驯服 is dropped and the
        // first, with /v/1, is kept.
        val list = MediaParser.parseMedia(html, "<a href='([^']+)'>([^<]+)</a>") {
            Media(viewModelKey = "", title = it[2]!!.value, url = it[1]!!.value)
        }
        assertEquals(listOf("霸王龙驯服", "翼龙"), list.map { it.title })
        assertEquals("/v/1", list[0].url)
    }
}
