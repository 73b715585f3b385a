package start

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.SiteStandIn
import java.io.File

/**
 * Start of the Compose app under Robolectric: launches PokeMainActivity as the launcher would, agrees to the
 * privacy gate as a first-time user, then prints the texts on screen and saves target/compose-start.png
 * (and the gate as target/compose-start-gate.png). The local site stand-in is started first for the video lists.
 * Run: mvn -B -o test -Dtest=ComposeStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class ComposeStart {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    @Test
    fun start() {
        SiteStandIn.start()
        rule.waitForIdle()
        savePng("target/compose-start-gate.png")
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        // let the first tab finish loading (its lists load off the main thread behind a progress ring)
        rule.waitUntil(10_000) { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        rule.waitForIdle()
        val texts = ArrayList<String>()
        collectTexts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode(), texts)
        val report = "Screen texts:\n" + texts.joinToString("\n")
        println(report)
        File("target/compose-start.txt").writeText(report + "\n")
        savePng("target/compose-start.png")
    }

    private fun savePng(path: String) {
        val window = rule.activity.window
        val view = window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collectTexts(node: SemanticsNode, texts: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
        node.children.forEach { collectTexts(it, texts) }
    }
}
