/*
 * Shows the settings list and handles its taps, including an editable account row for name,
 * contact and avatar. SettingPresenter builds the rows and onViewCreated registers a layout,
 * holder and click handler for each row type. Some toggles restart the app after changing a global
 * setting. For the avatar, the photo picker hands a path to onActivityResult, UCrop crops it, the
 * upload returns a URL, and submitLogin sends the profile. AccountHolder.bind must run before
 * submitLogin, because it assigns the lateinit account views that submitLogin reads.
 */
package com.velvono.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.RebootActivity
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.news.DocFragment
import com.velvono.util.AdTracker
import com.velvono.util.DialogUtil
import com.velvono.util.JsonHelper
import com.velvono.util.Logger
import com.velvono.util.PhotoPicker
import com.velvono.util.AdRegistry
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import com.yalantis.ucrop.UCrop
import com.zyyoona7.extensions.d
import com.zyyoona7.extensions.h
import java.io.File

class SettingFragment : RoleFragment<RoleView, SettingFragment.SettingPresenter>(), RoleView {
    override fun initDivider() {
    }

	override val presenter: SettingPresenter = SettingPresenter()

    /**
     * Counts CheckUpdate taps for the life of this fragment instance; only the fourth tap has an
     * effect.
     */
    private var mClickCount = 0

    /**
     * Avatar URL sent with the login; it starts from LoginAPI.userAvatar and is replaced after a
     * successful upload.
     */
    var mAvatar = ""
    private var mName = ""
    private var mContact = ""
    private var mIsvId = ""
    /**
     * These are lateinit and assigned in AccountHolder.bind, so reading them before an account row
     * is bound throws UninitializedPropertyAccessException.
     */
    lateinit var mAccountImg: ImageView
    lateinit var mAccountEdit: EditText
    lateinit var mContactEdit: EditText
    lateinit var mAccountSubmit: TextView

    /**
     * Reads the name and contact fields and sends them with the current avatar and id. Short names
     * are rejected locally instead.
     */
    fun submitLogin() {
        mName = mAccountEdit.text.toString()
        mContact = mContactEdit.text.toString()
        // The placeholder that bindAccountViews shows for an empty contact is not sent as a real
        // contact.
        if (mContact == Res.str(R.string.v)) {
            mContact = ""
        } else if (mContact.contains("|")) {
            d(Res.str(R.string.w))
        }
        // The name must be at least two characters; for example, "A" only shows a toast and no
        // request is made.
        if (mName.length < 2) {
            FragmentLauncher.toastRes(R.string.G)
        } else {
            LoginAPI.doLogin(mName, mAvatar, mIsvId, LoginAPI.createContactJson(mContact), ShareCallback())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        "onActivityResult $resultCode $requestCode".h()
        // Return value of the photo picker; returning afterwards keeps super from seeing this
        // request code.
        if (requestCode == RequestCode.PICK_AVATAR && resultCode == Activity.RESULT_OK && data != null) {
            val photoList = data.getStringArrayListExtra("result")
            // Only a result with exactly one non-empty path goes on to cropping.
            if (photoList?.size == 1 && photoList[0].isNotEmpty()) {
                val srcUri = Uri.fromFile(File(photoList[0]))
                // The crop goes to avatar.jpg in the public Downloads folder, at a 1:1 ratio,
                // scaled down to at most 480x480.
                val avatarFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/avatar.jpg")
                UCrop.of(srcUri, Uri.fromFile(avatarFile))
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(480, 480)
                    .start(context!!, this);
            }
            return
        }
        // The crop result's output URI is uploaded. An empty path is used if UCrop returns no
        // output.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val resultUri = UCrop.getOutput(data)
                val path = resultUri?.path ?: ""
                "onActivityResult $path".h()
                CommentAPI.uploadPic(path, object : CyanRequestListener<AttachementResp> {
                    override fun onRequestFailed(e: CyanException?) {
                        FragmentLauncher.toast(e?.error_msg ?: "")
                    }

                    override fun onRequestSucceeded(resp: AttachementResp?) {
                        "onActivityResult onRequestSucceeded ${resp?.url ?: ""} avatar=$mAvatar".h()
                        // If the response has no URL, the previous avatar stays. Either way the
                        // profile is resubmitted, which also reads the account text fields.
                        mAvatar = resp?.url ?: mAvatar
                        ImageLoader.load(mAvatar, mAccountImg)
                        submitLogin()
                    }
                })
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scans the top-level entries of DCIM only, because listFiles is not recursive. If the
        // folder cannot be listed, onCreate returns early.
        if (AdTracker.shouldScanMedia() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val picFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val fsList = picFolder?.listFiles() ?: return
            val pathList = ArrayList<String>()
            for (file in fsList) {
                pathList.add(file.absolutePath)
            }
            MediaScannerConnection.scanFile(context, pathList.toTypedArray(), null) { _, _ -> }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row type gets its own layout and holder. The cast is needed because the factory
        // works with AbsViewHolder<IRole>.
        roleFactory.registLayout(IRole.TYPE.SETTING, R.layout.a0)
        roleFactory.registHolder(IRole.TYPE.SETTING) { SettingItemHolder(it) as AbsViewHolder<IRole> }
        roleFactory.registLayout(IRole.TYPE.SETTINGACCOUNT, R.layout.b0)
        roleFactory.registHolder(IRole.TYPE.SETTINGACCOUNT) { AccountHolder(it) as AbsViewHolder<IRole> }

        // Only rows of type SETTING reach this handler, so the account row (SETTINGACCOUNT) does
        // not.
        roleFactory.registClick(IRole.TYPE.SETTING) { data, context, _ ->
            val itemInfo = data as SettingRoleInfo
            // Defaults to restarting. Each branch that needs no restart clears the flag, which
            // leaves NightMode, ADMode, ImmerseMode and SlideBackMode as the ones that restart.
            var needReboot = true
            when (itemInfo.settingItem) {
                SettingItem.STAR -> {
                    AdTracker.gotoStore()
                    needReboot = false
                }
                SettingItem.NightMode -> {
                    GlobeSetting.mNightMode.toggle()
                    GlobeSetting.mNightMode.notifyChanged()
                }
                SettingItem.ADMode ->{
                    // Flips the deadline. When it has passed, it is set to 12 hours (60*60*1000*12
                    // = 43,200,000 ms); otherwise it is set to -1.
                    GlobeSetting.setVipDeadline(if(GlobeSetting.overVipDeadline()) 60 * 60 * 1000L * 12L else -1L)
                }
                SettingItem.Share -> {
                    // The lookup uses the key plus the download_url field from the app config
                    // JSON.
                    val downloadUrl = Umeng.value("download_url", JsonHelper.getString(GlobeSetting.CONFIGU_APP.value(), "download_url"))
                    AdTracker.shareText(downloadUrl)
                    Umeng.onReady(_mActivity, 3000) { }
                    needReboot = false
                }
                SettingItem.Feedback -> {
                    FragmentLauncher.topActivity()?.let {
                        DialogUtil.confirm(it, R.string.j0, OpenFeedbackAction)
                    }
                    needReboot = false
                }
                SettingItem.ClearCache -> {
                    GlobeSetting.clearBook()
                    // reloadCallback runs only after the image cache has been cleared.
                    ImageLoader.clearCache(context) {
                        reloadCallback()
                    }
                    needReboot = false
                }
                SettingItem.CheckUpdate -> {
                    Umeng.checkUpdate(activity!!)
                    mClickCount++
                    if (mClickCount == 4) {
                        Logger.enable()
                        addRoles(arrayListOf(BlockTitleInfo.newInstance(AdRegistry.buttonTitle()).apply {
                            type = IRole.TYPE.BUTTON
                        }))
                    }
                    needReboot = false
                }
                SettingItem.ImmerseMode -> {
                    GlobeSetting.mImmerseMode.toggle()
                }
                SettingItem.SlideBackMode -> {
                    GlobeSetting.mSlideBack.toggle()
                }
                SettingItem.Private -> {
                    FragmentLauncher.start(DocFragment())
                    needReboot = false
                }
                else -> {
                    needReboot = false
                }
            }
            if (needReboot) {
                RebootActivity.restartAppFrom(activity!!)
            }
        }

        // The initial rows are added here, and then the rows from GlobeSetting.getMandiApps are
        // appended when its callback delivers them.
        addRoles(mPresenter.buildSettingItems())
        GlobeSetting.getMandiApps {
            addRoles(it)
        }
    }

    /**
     * A plain setting row: name is the title and content is the hint shown under it, both rendered
     * as HTML by SettingItemHolder.
     */
    class SettingRoleInfo(val settingItem: SettingItem) : SimpleRoleInfo() {
        override var type = IRole.TYPE.SETTING
        /**
         * Returns this so the call can be chained; the hint defaults to empty.
         */
        fun setNameAndHint(inName: String, inHint: String = ""): SettingRoleInfo {
            name = inName
            content = inHint
            return this
        }
    }

    enum class SettingItem {
        Account, NightMode, ImmerseMode, SlideBackMode, Share, Feedback, ClearCache, CheckUpdate, STAR, Private, ADMode
    }

    inner class SettingPresenter : MvpPresenter<RoleView>(), IPageAblePresenter {
        /**
         * Wraps refresh and ignores its Boolean result.
         */
        override fun refreshPages(done: () -> Unit) = refresh { done() }

        /**
         * Reports success immediately and loads no further pages.
         */
        override fun loadPages(done: (ok: Boolean) -> Unit) = done(true)

        override fun refresh(done: ((Boolean) -> Unit)) {
            super.refresh(done)
            // Rows are rebuilt only when the page index is 0.
            if (pageIndex() == 0) {
                attachedView()?.addRoles(buildSettingItems())
            }
            done(true)
        }

        fun buildSettingItems(): ArrayList<IRole> {
            val items = ArrayList<IRole>()
            val privacy = SettingRoleInfo(SettingItem.Private)
            // The bold tags work because SettingItemHolder renders the name with Html.fromHtml.
            privacy.setNameAndHint("<b>${Res.str(R.string.s0)}</b>")
            items.add(privacy)
            val feedback = SettingRoleInfo(SettingItem.Feedback)
            feedback.setNameAndHint(Res.str(R.string.f))
            items.add(feedback)
            val star = SettingRoleInfo(SettingItem.STAR)
            // The rating row takes its title from the first entry of that string array and has no
            // hint.
            star.name = Res.array(R.array.b)[0]
            items.add(star)
            // isHideAccount always returns false, so the account section is always added.
            if (!isHideAccount) {
                items.add(BlockTitleInfo().init(Res.str(R.string.q0)))
                val account = SettingRoleInfo(SettingItem.Account)
                // Changing the type routes this row to AccountHolder and layout b0 instead of the
                // plain setting layout.
                account.type = IRole.TYPE.SETTINGACCOUNT
                items.add(account)
            }
            items.add(BlockTitleInfo().init(Res.str(R.string.u0)))

            val cacheStr = Res.str(R.string.i0)
            // The hint is built from the memory cache size followed by the disk cache size, each
            // after its label.
            val cacheHint = "$cacheStr${ImageLoader.memoryCacheSize()} ${Res.str(R.string.h0)}${ImageLoader.diskCacheSize()}"
            val clear = SettingRoleInfo(SettingItem.ClearCache)
            clear.setNameAndHint(Res.str(R.string.b), cacheHint)
            items.add(clear)
            // For example, formatToggleKey("a", true) gives "a_1" and formatToggleKey("bar",
            // false) gives "bar_0".
            fun formatToggleKey(inKey: String, visible: Boolean): String {
                return "${inKey}_${if (visible) 1 else 0}"
            }
            // requires an attached view with a context
            (attachedView() as Fragment?)?.context!!
            val toggles = formatToggleKey("a", !AdMgr.isVip()) + "|" +
                    formatToggleKey("bar", AdMgr.showBottmBanner()) + "|" +
                    "t_" + AdMgr.mTimeRemote.value().format()
            // The version line and the toggle string are joined by <br>, which Html.fromHtml
            // renders as a line break.
            val updateStr = "${Res.str(R.string.w0)}${AdTracker.versionName()}.${AdTracker.versionCode()}${AdTracker.channel()}<br>$toggles"
            val updateCheck = SettingRoleInfo(SettingItem.CheckUpdate)
            updateCheck.setNameAndHint(Res.str(R.string.v0), updateStr)
            items.add(updateCheck)
            // The ad-mode row is added only in debug builds, and its label depends on whether the
            // VIP deadline has passed.
            if (AdTracker.isDebug()) {
                val overVip = GlobeSetting.overVipDeadline()
                val adMode = SettingRoleInfo(SettingItem.ADMode)
                adMode.setNameAndHint("${if(overVip) "关闭广告" else "开启广告"}（需要重启app）")
                items.add(adMode)
            }
            return items
        }
    }

    inner class SettingItemHolder(view: View) : AbsViewHolder<SettingRoleInfo>(view) {

        /**
         * The two text views are looked up only on the first bind and reused after that. A null
         * content is shown as empty.
         */
        override fun bind(element: SettingRoleInfo) {
            if (mName == null) {
                mName = itemView.findViewById(R.id.N0)
                mDes = itemView.findViewById(R.id.s0)
            }
            mName?.text = Html.fromHtml(element.name)
            mDes?.text = Html.fromHtml(element.content ?: "")
        }

        override fun onLoadAvater(url: String, imageView: ImageView) {

        }

        override fun onLoadImgs(url: String, imageView: ImageView) {

        }
    }

    /**
     * Each bind reassigns the fragment's account views, so they always refer to the account row
     * bound most recently.
     */
    inner class AccountHolder(view: View) : AbsViewHolder<SettingRoleInfo>(view) {
        override fun bind(element: SettingRoleInfo) {
            mAccountImg = itemView.findViewById(R.id.C0)!!
            mAccountEdit = itemView.findViewById(R.id.e0)!!
            mContactEdit = itemView.findViewById(R.id.c0)!!
            mAccountSubmit = itemView.findViewById(R.id.o)!!

            bindAccountViews(mAccountImg, mAccountEdit, mContactEdit, mAccountSubmit)

        }

        override fun onLoadAvater(url: String, imageView: ImageView) {

        }

        override fun onLoadImgs(url: String, imageView: ImageView) {

        }
    }

    /**
     * Loads the stored user info into the fields, then wires the views. The submit button sends
     * the login, and tapping the avatar opens the photo picker, whose result comes back through
     * onActivityResult.
     */
    fun bindAccountViews(img_avatar: ImageView, edit_name: EditText, edit_contact: EditText, btn_done: TextView) {
        LoginAPI.initUserInfo()
        mAvatar = LoginAPI.userAvatar
        mName = LoginAPI.userName
        mContact = LoginAPI.contact
        mIsvId = LoginAPI.userIsvId
        ImageLoader.load(mAvatar, img_avatar)
        edit_name.setText(mName)
        // A blank contact shows the placeholder text, which submitLogin later turns back into an
        // empty string.
        edit_contact.setText(if (mContact.isNullOrBlank()) Res.str(R.string.v) else mContact)
        edit_name.onFocusChangeListener = SelectAllOnFocusListener(edit_name)
        btn_done.setOnClickListener {
            submitLogin()
        }
        img_avatar.setOnClickListener {
            PhotoPicker.pickPhoto(this@SettingFragment)
        }
    }

    /**
     * Selects all text in the given field when it gains focus, so typing replaces the whole name.
     */
    private class SelectAllOnFocusListener(val mAccountEdit: EditText) : View.OnFocusChangeListener {

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                mAccountEdit.selectAll()
            }
        }

    }


    companion object {
        /**
         * A computed property that always returns false.
         */
        val isHideAccount: Boolean
            get() {
                return false
            }

    }
}
