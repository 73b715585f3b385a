/*
 * Tests for settings, pictures, sharing, the update check, night mode, cache clearing and
 * feedback. Gallery serves the MediaStore authority in the save test. Its insert returns the URI
 * with the display name appended, and openFile opens a file of that name under the public Pictures
 * directory, so the saved file can be compared byte for byte. settingsScreen reaches the settings
 * by posting a comment on the fourth tab and tapping its contact line. openPicture opens an asset
 * picture and waits until its file is downloaded. @After resets the process-wide night mode so one
 * test's setting does not carry into the next.
 */
package com.velvono.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.webkit.WebChromeClient
import android.widget.TextView
import com.github.piasy.biv.view.BigImageView
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.glide.ImageLoader
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.MainSettingFragment
import com.velvono.ui.fragment.SettingFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.velvono.ui.fragment.picture.PictureFragment
import com.velvono.ui.fragment.picture.PicturesFragment
import com.velvono.ui.fragment.share.ShareFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ViewStart
import java.io.File

/** The device's media store: an inserted picture is a file under Pictures/ named as given. */
class Gallery : ContentProvider() {
    /**
     * The last path segment is the display name that insert appended to the URI.
     */
    private fun file(uri: Uri) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!)
    /**
     * Nothing is stored: the returned URI alone carries the name. values!! throws if no values are
     * given.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    /**
     * Creates the Pictures directory on demand. parseMode turns a mode string such as "w" into the
     * matching open flags.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri).apply { parentFile!!.mkdirs() }, ParcelFileDescriptor.parseMode(mode))
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    /**
     * No rows exist, so delete and update report 0 rows changed, and query returns null.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ViewSettingsTest {

    @After
    fun lightAgain() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun toMain(): Activity {
        val privacy = ViewStart.launch()
        privacy.findViewById<View>(R.id.j)!!.performClick()
        return ViewStart.follow(privacy)
    }

    /** Opens an asset picture as a comment image tap does (PicturesFragment.createForUrl) and waits until it is downloaded. */
    private fun openPicture(main: Activity): View {
        // The picture is loaded by its asset path.
        FragmentLauncher.openFragment(PicturesFragment.createForUrl("res/avatar_1.png"))
        ViewStart.settle(main)
        val pictures = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PicturesFragment>().single()
        val page = pictures.childFragmentManager.fragments.filterIsInstance<PictureFragment>()
            .single { it.view!!.findViewById<TextView>(R.id.picture_pos)!!.text == "2 / 2" }.view!! // page 1 is the ad
        val image = page.findViewById<BigImageView>(R.id.big_image)!!
        // Polls up to 100 times, sleeping 100 ms and settling each time, so up to about 10 s. Once
        // the file is set, the remaining rounds do nothing.
        repeat(100) { if (image.currentImageFile == null) { Thread.sleep(100); ViewStart.settle(main) } }
        assertTrue(image.currentImageFile!!.length() > 0)
        return page
    }

    private fun views(main: Activity, match: (View) -> Boolean): List<View> {
        // Unlike the other classes' helpers, this one also matches hidden views, so callers add
        // isShown themselves.
        fun walk(v: View): List<View> = (if (match(v)) listOf(v) else emptyList()) +
            if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(main.window.decorView)
    }

    private fun click(main: Activity, text: String) {
        val row = views(main) { it is TextView && it.isShown && it.text.toString() == text }.first()
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        ViewStart.settle(main)
    }

    /** Agree, post in 聊天, tap the contact line of my comment: the settings screen. */
    private fun settingsScreen(): Activity {
        val main = toMain()
        // Index 3 is the fourth tab found in tree order.
        views(main) { Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab").isInstance(it) }[3].performClick()
        ViewStart.settle(main)
        (views(main) { it.id == R.id.txt_hint && it.isShown }.single() as TextView).text = "求带"
        views(main) { it.id == R.id.btn_send && it.isShown }.single().performClick()
        ViewStart.settle(main)
        click(main, "添加联系方式")
        return main
    }

    @Test
    fun myCommentsContactOpensTheSettingsWhosePrivacyRowShowsTheDocument() {
        val main = settingsScreen()
        assertTrue(ViewStart.texts(main).containsAll(listOf("设置", "我的评论", "隐私政策", "意见反馈")))
        click(main, "隐私政策")
        // The privacy document must show a text that holds both the app's name and the policy
        // title.
        assertTrue(ViewStart.texts(main).any { it.contains("方舟生存进化助手") && it.contains("隐私政策") })
    }

    @Test
    fun theAvatarIsPickedCroppedAndUploaded() {
        val main = settingsScreen()
        val settings = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MainSettingFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SettingFragment>().single()
        // Scrolls to the SETTINGSACCOUNT row so it is bound and its R.id.C0 view is shown and can
        // be found.
        settings.getRecycleView().scrollToPosition(settings.adapter.mElements.indexOfFirst { it.type == IRole.TYPE.SETTINGACCOUNT })
        ViewStart.settle(main)
        views(main) { it.id == R.id.C0 && it.isShown }.single().performClick()
        val picked = File(main.cacheDir, "me.png").apply { writeBytes(main.assets.open("res/avatar_2.png").readBytes()) }
        // Reads started-for-result intents until one has ACTION_GET_CONTENT. The sequence ends at
        // null, so first() throws if no such request was made.
        val pick = generateSequence { shadowOf(main).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Returns the copied asset as a file URI, as a picker would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        ViewStart.settle(main)
        val crop = shadowOf(main).nextStartedActivityForResult
        // The next request must open UCropActivity with the picked picture.
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        val cropped = UCrop.getOutput(crop.intent)!! // uCrop writes the square picture there
        // UCropActivity never runs here, so the picked bytes are written to its output path by
        // hand.
        File(cropped.path!!).apply { parentFile!!.mkdirs(); writeBytes(picked.readBytes()) }
        settings.getRecycleView().scrollToPosition(settings.adapter.itemCount - 1) // the account row scrolled away while uploading
        ViewStart.settle(main)
        // The account row's R.id.C0 view must be off screen before the crop result arrives.
        assertTrue(views(main) { it.id == R.id.C0 && it.isShown }.isEmpty())
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        ViewStart.settle(main)
        // The uploaded avatar must be an http URL whose download is non-empty.
        assertTrue(LoginAPI.userAvatar.startsWith("http"))
        assertTrue(java.net.URL(LoginAPI.userAvatar).readBytes().isNotEmpty())
    }

    @Test
    fun theUpdateCheckComparesTheVersionsPartByPart() {
        val main = toMain()
        // The installed version is set to "1.10" and the remote one to "1.9". Part by part, 1
        // equals 1 and 10 is greater than 9, so the app is newest. A plain string comparison would
        // put "1.10" below "1.9".
        shadowOf(main.packageManager).getInternalMutablePackageInfo(main.packageName).versionName = "1.10"
        com.umeng.cconfig.UMRemoteConfig.getInstance().values["update_info_newest"] = "{\"version\":\"1.9\"}"
        try {
            com.velvono.data.Umeng.checkUpdate(main) // the settings' update row
            assertEquals("已是最新版本", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        } finally {
            // Cleared in finally so the remote value does not carry into other tests.
            com.umeng.cconfig.UMRemoteConfig.getInstance().values.clear()
        }
    }

    @Test
    fun nightModeIsKeptAcrossARestart() {
        val main = toMain()
        // the settings' night mode item: toggle, apply, restart the app
        GlobeSetting.mNightMode.toggle()
        GlobeSetting.mNightMode.notifyChanged()
        RebootActivity.restartAppFrom(main)
        // The restart must bring up MainActivity in night mode, checked with the night bits of
        // uiMode.
        val restarted = ViewStart.follow(main)
        assertTrue(restarted is com.velvono.ark.MainActivity)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, restarted.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // a new process starts in the system's mode; the app's start applies the kept one
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // init must set the default night mode back to the kept night setting.
        GlobeSetting.init(main.application)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        val main = toMain()
        openPicture(main)
        // Adds a search history key so there is something in BOOK_DELETE_ABLE to clear.
        GlobeSetting.BOOK_DELETE_ABLE.write("search_history", "rex")
        val before = ImageLoader.diskCacheSize()
        var done = false
        // the settings' clear cache item
        GlobeSetting.clearBook()
        ImageLoader.clearCache(main) { done = true }
        // Waits up to 50 rounds of 100 ms, settling between them, for the clear callback.
        repeat(50) { if (!done) { Thread.sleep(100); ViewStart.settle(main) } }
        assertTrue(done)
        assertNotEquals(before, ImageLoader.diskCacheSize())
        // The cache size must change, no file under the cache path may hold any bytes, and the
        // deletable store must have no keys left.
        assertEquals(0L, File(ImageLoader.cachePath()).walk().filter { it.isFile }.sumOf { it.length() })
        assertTrue(GlobeSetting.BOOK_DELETE_ABLE.allKeys.isEmpty())
    }

    @Test
    fun aPictureIsShownAgainAfterTheScreenTurns() {
        val main = toMain()
        // A separate controller built from the main activity's class and intent, so that it can be
        // recreated.
        val screen = Robolectric.buildActivity(main.javaClass, main.intent).setup()
        openPicture(ViewStart.settle(screen.get()))
        // recreate() rebuilds the activity as a screen rotation would, and the picture pages must
        // come back.
        val turned = ViewStart.settle(screen.recreate().get())
        val pictures = (turned as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PicturesFragment>().single()
        val texts = pictures.childFragmentManager.fragments.filterIsInstance<PictureFragment>().map { it.view!!.findViewById<TextView>(R.id.picture_pos)!!.text.toString() }
        // Sorted because the order of restored child fragments is not asserted, only that both
        // pages exist.
        assertEquals(listOf("1 / 2", "2 / 2"), texts.sorted())
    }

    @Test
    fun savingAPictureWritesTheFile() {
        val main = toMain()
        val page = openPicture(main)
        // Registers Gallery under the MediaStore authority before the save tap.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        page.findViewById<View>(R.id.picture_save)!!.performClick()
        ViewStart.settle(main)
        val image = page.findViewById<BigImageView>(R.id.big_image)!!.currentImageFile!!
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.single()
        assertTrue(saved.readBytes().contentEquals(image.readBytes()))
        // Exactly one file must be in Pictures, with the same bytes and name as the downloaded
        // image file.
        assertEquals(saved.name, image.name)
    }

    @Test
    fun theSharePanelSendsTheIntentWithTheImage() {
        val main = toMain()
        openPicture(main).findViewById<View>(R.id.picture_share)!!.performClick()
        ViewStart.settle(main)
        val share = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ShareFragment>().single().view!!
        // The share card's QR image must have a drawable.
        assertTrue(share.findViewById<android.widget.ImageView>(R.id.img_qr)!!.drawable != null)
        share.findViewById<View>(R.id.btn_share)!!.performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(main.packageName + ".mandiprovider", image.authority)
        // The stream URI uses the app's ".mandiprovider" authority. Its path after "/cache/" names
        // a non-empty file in cacheDir.
        assertTrue(File(main.cacheDir, image.path!!.removePrefix("/cache/")).length() > 0) // the card: picture, text, QR
    }

    @Test
    fun feedbackLoadsTheSupportPageWhoseFileChooserReturnsThePickedImage() {
        val main = toMain()
        FragmentLauncher.startActivity(FeedbackActivity::class.java) // what the settings' feedback confirm runs (OpenFeedbackAction)
        val feedback = ViewStart.follow(main) as FeedbackActivity
        val web = shadowOf(feedback.myWebView)
        assertEquals("https://support.qq.com/product/FEEDBACK_PRODUCT_ID", web.lastLoadedUrl) // the code's default feedback_id
        var picked: Array<Uri>? = null
        // the page's upload button, as the WebView calls it
        web.webChromeClient!!.onShowFileChooser(feedback.myWebView, { picked = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        val chooser = shadowOf(feedback).nextStartedActivityForResult.intent
        @Suppress("DEPRECATION")
        assertEquals("image/*", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(photo))
        // Once the result is delivered, the callback must receive exactly the picked photo.
        assertEquals(listOf(photo), picked!!.toList())
    }
}
