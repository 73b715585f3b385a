/*
 * Drives the community screens of the View app end to end under Robolectric. Each test starts the
 * app through ViewStart, agrees on the privacy page, opens a tab and then types, clicks and reads
 * views the way a user would. Private helpers walk the shown view tree and the nested fragment
 * tree, so each step finds its target by type, id or text instead of holding references. After
 * each click, ViewStart.settle runs the main looper so posted work has landed before the next
 * lookup, and comments are read back from a fragment's adapter list of CommentInfo or from the
 * texts on screen.
 */
package com.velvono.ui.fragment

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.velvono.ui.fragment.comment.userprofile.ProfileFragment
import com.velvono.ui.fragment.publish.PublishFragment
import com.velvono.ui.fragment.publish.PublishListFragment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.velvono.common.R
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.CommentInfo
import com.velvono.ui.fragment.comment.CommentReceiveFragment
import com.velvono.ui.fragment.comment.CommentSendFragment
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.tab_topic.CommentListPresenter
import com.velvono.ui.fragment.tab_topic.TopicFragment
import com.velvono.ui.view.CommentEdit
import me.yokeyword.fragmentation.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.ViewStart

@RunWith(RobolectricTestRunner::class)
class ViewCommunityTest {

    /**
     * Looked up by name and matched with isInstance, so views of this class or any subclass count
     * as tabs.
     */
    private val tabClass = Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab")

    /**
     * Pre-order walk: a matching view comes before its descendants, and siblings follow child
     * index order. A view is kept only when isShown, so views inside a hidden ancestor are dropped
     * even though the walk still descends into them.
     */
    private fun views(v: View, match: (View) -> Boolean): List<View> =
        (if (match(v) && v.isShown) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), match) } else emptyList()

    /**
     * Gets past the privacy page and clicks the fourth shown bottom tab (index 3); fewer than four
     * shown tabs throw IndexOutOfBoundsException.
     */
    private fun chatTab(): Activity {
        val privacy = ViewStart.launch()
        privacy.findViewById<View>(R.id.j)!!.performClick()
        val main = ViewStart.follow(privacy)
        views(main.window.decorView) { tabClass.isInstance(it) }[3].performClick()
        return ViewStart.settle(main)
    }

    /**
     * Flattens the fragment tree: the given list first, then each fragment's child fragments,
     * recursively; an empty list gives an empty result.
     */
    private fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }

    /**
     * Returns the first visible fragment of type T in that order and throws NoSuchElementException
     * when none is visible, which several tests use as their check that a screen opened.
     */
    private inline fun <reified T> find(main: Activity): T =
        fragments((main as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<T>().first { (it as Fragment).isVisible }

    /**
     * Writes into the fragment's R.id.txt_hint view and presses R.id.btn_send, then settles so the
     * send and the list refresh have run before the caller reads anything; a missing id makes !!
     * throw.
     */
    private fun send(main: Activity, fragment: Fragment, text: String) {
        fragment.view!!.findViewById<TextView>(R.id.txt_hint)!!.text = text
        fragment.view!!.findViewById<View>(R.id.btn_send)!!.performClick()
        ViewStart.settle(main)
    }

    /**
     * Contents of the CommentInfo items in the fragment's adapter, in list order, with other
     * element types skipped; the fragment must be a RoleFragment.
     */
    private fun contents(fragment: Fragment) =
        (fragment as com.velvono.ui.base.RoleFragment<*, *>).adapter.mElements.filterIsInstance<CommentInfo>().map { it.content }

    /**
     * Returns the visible T found after launching, looked up afresh instead of the instance passed
     * in.
     */
    private inline fun <reified T : SupportFragment> open(main: Activity, fragment: T): T {
        FragmentLauncher.openFragment(fragment)
        ViewStart.settle(main)
        return find<T>(main)
    }

    /** Another player on this device: the next request signs in as them. */
    private fun signInAs(name: String, id: String) {
        LoginAPI.updateUserInfo(name, "", id, "")
        LoginAPI.loginedSucceed = false
    }

    @Test
    fun aSentCommentIsListedInTheTopicAndInTheSendersProfile() {
        val main = chatTab()
        val topic = find<TopicFragment>(main)
        // The text ends with a character outside the Basic Multilingual Plane, written as a UTF-16
        // surrogate pair, so both halves must survive for the lists to be equal.
        send(main, topic, "有人一起抓霸王龙吗\uD83E\uDD96")
        // Exactly one item is expected, so the topic must hold no earlier comments when the test
        // starts.
        assertEquals(listOf("有人一起抓霸王龙吗\uD83E\uDD96"), contents(topic))
        assertEquals("", topic.view!!.findViewById<TextView>(R.id.txt_hint)!!.text.toString()) // the box is emptied
        assertTrue(ViewStart.texts(main).contains("有人一起抓霸王龙吗\uD83E\uDD96"))
        open(main, CommentSendFragment())
        assertTrue(ViewStart.texts(main).contains("有人一起抓霸王龙吗\uD83E\uDD96"))
    }

    @Test
    fun aReplyIsInTheOtherUsersReceivedList() {
        val main = chatTab()
        val topic = find<TopicFragment>(main)
        send(main, topic, "求带")
        // Kept so the first user can sign back in later to read what they received.
        val me = LoginAPI.UID
        signInAs("路人", "other-player")
        // The only shown TextView with the comment's text, the input box excluded; single() throws
        // if the text appears zero or several times.
        val row = views(main.window.decorView) { it is TextView && it.id != R.id.txt_hint && it.text.toString() == "求带" }.single()
        // Climbs from the text through its parents, starting with the text itself, to the first
        // view with a click listener. The sequence ends where the parent is no longer a View, and
        // first() throws if nothing on the way is clickable.
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        ViewStart.settle(main)
        val reply = find<ReplyFragment>(main)
        send(main, reply, "我来带你")
        // The reply screen lists the replied-to comment first and the reply after it.
        assertEquals(listOf("求带", "我来带你"), contents(reply))
        signInAs("我", me)
        val received = open(main, CommentReceiveFragment())
        // Back as the first user, only the other player's reply is in the received list.
        assertEquals(listOf("我来带你"), contents(received))
        assertEquals("求带", received.adapter.mElements.filterIsInstance<CommentInfo>().single().replied_content)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the share panel decodes the page's image
    fun aPostWithAPictureAppearsInThePostList() {
        val privacy = ViewStart.launch()
        privacy.findViewById<View>(R.id.j)!!.performClick()
        val main = ViewStart.follow(privacy)
        // Clicks the nearest clickable ancestor of the single shown vote text and settles. It is
        // used once to open the post list and again after publishing to show the list anew.
        val vote = { // the home grid's vote row
            views(main.window.decorView) { it is TextView && it.text.toString() == "最爱生物评选" }.single().let { row ->
                generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
            ViewStart.settle(main)
        }
        vote()
        // The list has no posts yet, so its empty view is clicked to reach the publish form.
        find<PublishListFragment>(main).view!!.findViewById<View>(R.id.empty_view)!!.performClick()
        ViewStart.settle(main)
        val form = find<PublishFragment>(main).view!!
        views(form) { it is EditText }.single().let { (it as EditText).setText("霸王龙最帅") }
        views(form) { it.id == R.id.B0 && it.hasOnClickListeners() }.single().performClick() // the picture slot → the phone's picker
        // A real PNG copied from the app's assets, handed back below as the picked file.
        val picked = File(main.cacheDir, "rex.png").apply { writeBytes(main.assets.open("res/avatar_1.png").readBytes()) }
        // Takes started-for-result intents one by one until it reaches the content picker's.
        // generateSequence stops at null, so first() throws if the picker was never asked for.
        val ask = generateSequence { shadowOf(main).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Answers the picker with RESULT_OK and a file: Uri to the PNG.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        ViewStart.settle(main)
        form.findViewById<View>(R.id.btn_publish)!!.performClick()
        ViewStart.settle(main)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        vote()
        val post = find<PublishListFragment>(main).adapter.mElements.filterIsInstance<CommentInfo>().single()
        // The post's text is stored in its JSON under blocks[0].des.
        assertEquals("霸王龙最帅", post.mJsonData!!.getJSONArray("blocks").getJSONObject(0).getString("des"))
        assertTrue(ViewStart.texts(main).contains("霸王龙最帅"))
        // Held from here because views() only returns shown views, and the row may be covered once
        // the pager opens.
        val share = views(main.window.decorView) { it.id == R.id.w }.single()
        views(main.window.decorView) { it.id == R.id.E0 }.single().performClick() // the post's picture → the pager
        ViewStart.settle(main)
        val pager = find<com.velvono.ui.fragment.picture.PicturesFragment>(main)
        // The pager receives its picture URLs as the arg_urls argument. Exactly one must be an
        // http URL, and fetching it must give a non-empty body.
        assertTrue(java.net.URL(pager.arguments!!.getStringArrayList("arg_urls")!!.single { it.startsWith("http") }).readBytes().isNotEmpty()) // the uploaded (compressed) picture
        share.performClick() // the row's share → the share panel
        ViewStart.settle(main)
        // Passes only if a ShareFragment is visible, since find throws otherwise.
        find<com.velvono.ui.fragment.share.ShareFragment>(main)
    }

    @Test
    fun aCoinForAUserIsGivenAfterTheRewardedAd() {
        val main = chatTab()
        // Signed in before posting, so the comment carries this name, and so does the gift row
        // checked below.
        signInAs("驯龙师", "rex-tamer")
        send(main, find<TopicFragment>(main), "求带")
        views(main.window.decorView) { it.id == R.id.B0 && it.hasOnClickListeners() }.first().performClick() // the commenter's avatar
        ViewStart.settle(main)
        val profile = find<ProfileFragment>(main)
        // Adapter position of the first REWARD_ITEM element; with none it is -1, the view holder
        // lookup then gives null and !! throws.
        val reward = profile.adapter.mElements.indexOfFirst { it.type == com.velvono.data.info.base.IRole.TYPE.REWARD_ITEM }
        profile.getRecycleView().findViewHolderForAdapterPosition(reward)!!.itemView.performClick()
        ViewStart.settle(main)
        val ask = views(main.window.decorView) { it is TextView && it.text.startsWith("看完视频后") }.single()
        generateSequence(ask) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() // watch: the ad is shown
        ViewStart.settle(main)
        assertTrue(ViewStart.texts(main).contains("恭喜您"))
        assertEquals(1, profile.getCommentMgr().commentCount)
        val row = profile.getRecycleView().findViewHolderForAdapterPosition(reward)!!.itemView
        // The reward row, read again at the same position, must now show only the giver's name and
        // the one-coin gift, in that order.
        assertEquals(listOf("驯龙师", "赠予金币 1"), views(row) { it is TextView }.map { (it as TextView).text.toString() })
        val chatTop = TopicFragment.newInstance(com.velvono.data.RequestCode.TOPIC_CHAT_MAINPAGE)
        open(main, chatTop)
        assertEquals(listOf("金币+1"), contents(chatTop)) // one coin post in the main chat
    }

    @Test
    fun aCommentLikeAnEmojiTagIsListedAsWritten() {
        val main = chatTab()
        val topic = find<TopicFragment>(main)
        send(main, topic, "[emoji:good]")
        // The stored content keeps the tag text unchanged.
        assertEquals(listOf("[emoji:good]"), contents(topic))
    }

    @Test
    fun aNextPageOfCommentsThatFailedIsAskedAgain() {
        val asked = ArrayList<Int>()
        // Only request is overridden: it records each asked page and answers at once, failing the
        // second call, so no looper or activity is needed.
        val comments = object : CommentListPresenter() {
            override fun request(page: Int, callBack: OnSocialCallBack) {
                asked.add(page)
                if (asked.size == 2) callBack.OnFail("网络错误") else callBack.OnSucceed()
            }
        }
        comments.refreshPages {}
        comments.loadPages {} // page 2 fails
        comments.loadPages {}
        // Trace: the refresh asks page 1 and succeeds, the first load asks page 2 and fails, and
        // the second load asks page 2 again, so a failed page does not advance.
        assertEquals(listOf(1, 2, 2), asked)
    }

    @Test
    fun anEmptyCommentIsRefused() {
        val main = chatTab()
        val topic = find<TopicFragment>(main)
        send(main, topic, "")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("评论内容不能为空"))
        // Besides the toast, nothing is added to the list.
        assertEquals(emptyList<String>(), contents(topic))
    }

    @Test
    fun theCommentEditShowsItsInputBox() {
        val edit = CommentEdit(RuntimeEnvironment.getApplication())
        // Width exactly 300 px and height unspecified, so the view chooses its own height.
        edit.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        edit.layout(0, 0, 300, edit.measuredHeight)
        // The first child must be an EditText spanning the full width.
        assertEquals(300, (edit.getChildAt(0) as EditText).width)
        assertTrue(edit.measuredHeight > 0)
    }
}
