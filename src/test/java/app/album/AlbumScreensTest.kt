/*
 * Exercises the album screens in the main activity. An image written into the pictures folder
 * shows up as the only card. Opening it leads to a page where 删除 deletes the file and brings back
 * the empty message. Sharing an image starts an ACTION_SEND whose stream is a content URI for that
 * file.
 */
package app.album

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.media.PictureDirectory
import app.media.getPicturesDir
import app.navigation.NavHelper
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class AlbumScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    @Before
    fun freshPicturesDir() {
        PictureDirectory.dir = null // the process-wide cache would keep an earlier test's folder
    }

    @Test
    fun savedPhotoIsListedOpensAndDeleteRemovesIt() {
        rule.onNodeWithText("同意").performClick()
        // Runs six seconds of the test clock, then waits for idle, so the activity settles before
        // the test navigates.
        rule.mainClock.advanceTimeBy(6_000)
        rule.waitForIdle()
        val photo = File(getPicturesDir(rule.activity), "photo.jpg")
        // An 8×8 bitmap compressed to JPEG gives the folder a real image file.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        rule.runOnUiThread { NavHelper.navigateTo("camera_album") }
        rule.onNodeWithText("相册").assertExists()
        // The count covers every clickable node, so the photo's card must be the only clickable
        // element on the screen.
        val cards = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        assertEquals(1, cards.size)
        rule.onAllNodes(hasClickAction())[0].performClick()
        rule.onNodeWithText("分享作品").assertExists()
        rule.onNodeWithText("删除").performClick()
        rule.waitForIdle()
        assertFalse(photo.exists())
        assertEquals(1, rule.onAllNodesWithText("您的相册空空如也\n赶快去拯救吧！").fetchSemanticsNodes().size)
    }

    @Test
    fun shareSendsTheImage() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        rule.waitForIdle()
        // One byte is enough, because the test only checks the file name inside the sent URI.
        val photo = File(getPicturesDir(rule.activity), "photo.jpg").apply { writeBytes(byteArrayOf(1)) }
        rule.runOnUiThread { NavHelper.navigateWithArg("picture", photo.path) }
        rule.onNodeWithText("分享作品").performClick()
        // Robolectric's shadow records the intent the activity started, so the test can inspect it
        // without any app to receive it.
        val sent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("content://com.velvono.ad.ttop.mandiprovider/pictures/photo.jpg", sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }
}
