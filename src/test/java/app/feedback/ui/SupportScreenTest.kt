/*
 * Exercises the wiki_chat route, which shows a WebView inside a dialog. openChat accepts consent,
 * advances the clock and navigates there, and webView() then finds the page in the latest dialog.
 * The first test covers in-page Back, the file chooser's round trip through an activity result, a
 * post request held back until the nickname form is submitted, and the profile that
 * PostRecordingWebView then records. The second test denies storage permission and follows the
 * explanation's two buttons.
 */
package app.feedback.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.activity.ComponentDialog
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ads.getPreferences
import app.ads.uuid
import app.navigation.NavHelper
import guide.poke.unite.pokedex.tire.wiki.ui.PokeMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostRecordingWebView::class])
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class SupportScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<PokeMainActivity>()

    /**
     * Granted only by the first test; the second leaves them ungranted, so the screen requests
     * them.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun openChat() {
        rule.onNodeWithText("同意").performClick()
        rule.mainClock.advanceTimeBy(6_000)
        rule.waitForIdle()
        rule.runOnUiThread { NavHelper.navigateTo("wiki_chat") }
        rule.waitForIdle()
    }

    /**
     * Searches depth-first from the dialog's decor view: it returns the root if that is a WebView,
     * otherwise the first WebView found in child order, or null if there is none. The default
     * argument needs a dialog to have been shown.
     */
    private fun webView(root: View = ShadowDialog.getLatestDialog().window!!.decorView): WebView? = when (root) {
        is WebView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { webView(root.getChildAt(it)) }
        else -> null
    }

    @Test
    fun feedbackPageLoadsAndPostsTheUsersProfileThenBacksOut() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*storage)
        openChat()
        val web = webView()!!
        assertEquals("https://support.qq.com/products/386528?#label=show", shadowOf(web).lastLoadedUrl)

        // Back goes back inside the page first; the profile is posted; then Back leaves the route
        val back = { rule.waitForIdle(); rule.runOnUiThread { (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed() } }
        // With canGoBack true, Back is expected to call goBack on the page once instead of leaving
        // the route.
        shadowOf(web).setCanGoBack(true)
        back()
        assertEquals(1, shadowOf(web).goBackInvocations)
        // The page's file input: the image picker's result goes back to the page
        var chosen: Array<Uri>? = null
        // Calls the chrome client as the page's file input would; the lambda serves as the
        // ValueCallback and captures the chosen URIs.
        rule.runOnUiThread { shadowOf(web).webChromeClient.onShowFileChooser(web, { chosen = it }, ImagePickerParams) }
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = Uri.parse("content://media/external/images/1")
        // A RESULT_OK carrying the image URI as data must reach the callback as a one-element
        // array.
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image)) }
        assertEquals(image, chosen!!.single())
        // The page asks to post while the nickname is empty: the profile picker opens instead
        rule.runOnUiThread { assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://support.qq.com/products/386528/new-post")) }
        rule.onNodeWithText("填写昵称", substring = true).performTextInput("方舟玩家")
        rule.onNodeWithText("提交").performClick()
        val openid = getPreferences().uuid()
        assertEquals("方舟玩家", FeedbackConfig.nickname.get())
        // The body is form-encoded, so the stored avatar is URL-encoded as UTF-8 before the
        // comparison, as the nickname already is in the expected string.
        val avatar = java.net.URLEncoder.encode(FeedbackConfig.avatar.get(), "UTF-8")
        assertEquals("https://support.qq.com/products/386528/profile/", PostRecordingWebView.lastUrl)
        assertEquals("nickname=%E6%96%B9%E8%88%9F%E7%8E%A9%E5%AE%B6&avatar=$avatar&openid=$openid", PostRecordingWebView.lastBody)

        // With no page history, Back leaves the chat route, and the screen beneath shows 指令代码.
        shadowOf(web).setCanGoBack(false)
        back()
        rule.waitForIdle()
        rule.onNodeWithText("指令代码").assertIsDisplayed()
    }

    @Test
    fun deniedStoragePermissionExplainsThenOpensSettingsOrFinishes() {
        openChat()
        val request = shadowOf(rule.activity).lastRequestedPermission
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        rule.onNodeWithText("Continue").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Continue opens this app's details page in system settings, and Close then finishes the
        // activity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        rule.onNodeWithText("Close").performClick()
        assertTrue(rule.activity.isFinishing)
    }
}

/** Records what the page is posted (WebView.postUrl has no Robolectric shadow). */
@Implements(WebView::class)
class PostRecordingWebView : ShadowWebView() {
    @Implementation
    protected fun postUrl(url: String, postData: ByteArray) {
        lastUrl = url
        lastBody = String(postData)
    }

    companion object {
        /**
         * Shared by every instance and test in the process; these hold only the latest post.
         */
        var lastUrl: String? = null
        var lastBody: String? = null
    }
}

/**
 * Fixed chooser parameters for picking one image through GET_CONTENT, with no capture, title or
 * file name hint.
 */
private object ImagePickerParams : WebChromeClient.FileChooserParams() {
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes() = arrayOf("image/*")
    override fun isCaptureEnabled() = false
    override fun getTitle(): CharSequence? = null
    override fun getFilenameHint(): String? = null
    override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
}
