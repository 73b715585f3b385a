package app.wiki

import ads2.LoggerFactory
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WikiHelperTest {
    @Test
    fun unmarkingAFavouriteRemovesItAndListsAreMarkedFromTheSavedIds() {
        LoggerFactory.application = RuntimeEnvironment.getApplication()
        val rex = RoleInfoBasic(id = "c_rex", fav = mutableStateOf(true))
        val dodo = RoleInfoBasic(id = "c_dodo", fav = mutableStateOf(true))
        WikiHelper.saveFavStatus(rex)
        WikiHelper.saveFavStatus(dodo)
        dodo.getFav().value = false
        WikiHelper.saveFavStatus(dodo)
        assertEquals(setOf("c_rex"), WikiHelper.getFavIds())

        val loaded = listOf(RoleInfoBasic(id = "c_rex"), RoleInfoBasic(id = "c_dodo", fav = mutableStateOf(true)))
        WikiHelper.updateFavStatus(loaded)
        assertEquals(listOf(true, false), loaded.map { it.getFav().value })
    }
}
