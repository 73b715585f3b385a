/*
 * Drives the Compose camera screen and the sticker preview under Robolectric with native graphics.
 * The first test clears the cached pictures folder, grants camera and storage permissions, accepts
 * consent, opens the camera_add route with an asset image, presses the first clickable node, waits
 * for the album and expects exactly one saved file. The second test composes StickerPreview on its
 * own and checks that the sticker's rotate value stays at zero.
 */
package app.camera

import android.Manifest
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.media.PictureDirectory
import app.media.getPicturesDir
import app.navigation.NavHelper
import app.sticker.StickerInfo
import app.sticker2.StickerPreview
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the starts run: createBitmap hands back its source for an identity matrix
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class CameraScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    @Test
    fun takenPhotoIsSavedAndListedInTheAlbum() {
        PictureDirectory.dir = null // the process-wide cache would keep an earlier test's folder
        // Granted through the application's shadow before any screen asks, so no permission dialog
        // interrupts the flow.
        shadowOf(rule.activity.application).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        rule.onNodeWithText("同意").performClick()
        // Moves the Compose test clock 6,000 ms ahead, so work timed after consent runs without
        // real waiting.
        rule.mainClock.advanceTimeBy(6_000)
        rule.waitForIdle()
        rule.runOnUiThread { NavHelper.navigateWithArg("camera_add", "file:///android_asset/img/item_bow.png") }
        rule.waitForIdle()
        // Index 0 is the first clickable node in tree order. After the album appears, exactly one
        // clickable node is expected to remain.
        rule.onAllNodes(hasClickAction())[0].performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("相册").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, getPicturesDir(rule.activity).listFiles()!!.size)
        assertEquals(1, rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().size)
    }

    @Test
    fun stickerStartsUnrotated() {
        val sticker = StickerInfo(mutableStateOf("img/item_bow.png"), 0f, 0f, 0f, 1f)
        rule.runOnUiThread { rule.activity.setContent { StickerPreview(sticker, Modifier) } }
        rule.waitForIdle()
        assertEquals(0f, sticker.rotate)
    }
}
