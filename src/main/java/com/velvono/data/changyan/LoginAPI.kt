/*
 * Keeps the current user's identity (name, avatar, isv id and an extra JSON string) in memory and
 * in GlobeSetting.BOOK_LOGIN, and logs that identity into the Changyan comment SDK. initUserInfo
 * has to run first: it loads the cached UserInfo, or builds a new one with a generated name and a
 * random avatar, using ANDROID_ID or a random UUID as the id. afterLogin calls doLogin only while
 * loginedSucceed is false. On SDK success, doLogin stores the values through updateUserInfo. Text
 * sent to the SDK is masked by encodeContent and read back with decodeContent, and isMe,
 * needRename and formatUserInfo compare comments against the stored isv id.
 */
package com.velvono.data.changyan

import android.annotation.SuppressLint
import android.provider.Settings
import com.alibaba.fastjson.JSON
import com.velvono.data.GlobeSetting
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.UserInfo
import com.velvono.util.JsonHelper
import com.velvono.util.LogConfig
import com.velvono.util.NameUtil
import com.velvono.util.TextUtil.TextFormatter
import com.velvono.util.ValueCodec
import com.sohu.cyan.android.sdk.api.CallBack
import com.sohu.cyan.android.sdk.api.CyanSdk
import com.sohu.cyan.android.sdk.entity.AccountInfo
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.util.UnicodeUtil
import com.zyyoona7.extensions.h
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern

object LoginAPI {

    /**
     * Only afterLogin's callback sets this, so calling doLogin directly leaves it unchanged.
     */
    var loginedSucceed = false
    /**
     * initUserInfo replaces this object as a whole, while updateUserInfo changes its fields in
     * place.
     */
    private var USER_INFO = UserInfo()
    private val NO_NAME_PRE = "+_+"
    /**
     * The marker in the same decoded form that userName yields, so name checks compare like with
     * like.
     */
    private val NO_NAME_PRE_DECODE = decodeContent(NO_NAME_PRE)
    var FlagImg = "iMgS_"
    var FlagJson = "jSoN_"
    fun encodeUrls(urls: String) = FlagImg + ValueCodec.encode(urls)
    /**
     * A string without the FlagImg prefix is returned unchanged, so plain and encoded values can
     * both pass through here.
     */
    fun decodeUrls(encoded: String) = if (encoded.startsWith(FlagImg)) {
        ValueCodec.decode(encoded.substring(FlagImg.length))
    } else encoded

    fun encodeJson(urls: String) = FlagJson + ValueCodec.encode(urls)
    fun decodeJson(encoded: String) = if (encoded.startsWith(FlagJson)) {
        ValueCodec.decode(encoded.substring(FlagJson.length))
    } else encoded

    /**
     * JSON.toJSONString quotes and escapes the contact, so the result is always a one-key JSON
     * object that getContact can parse.
     */
    fun createContactJson(contact: String): String = "{\"contact\":${JSON.toJSONString(contact)}}"

    fun decodeContent(content: String): String =
        unmaskEmoji(TextFormatter.format(content))

    fun encodeContent(content: String): String =
        UnicodeUtil.maskEmoji(TextFormatter.format(content))

    fun getContact(json: String) =
        decodeContent(JsonHelper.getString(JsonHelper.parseObject(json), "contact"))


    private fun logUserInfo(msg: String, info: UserInfo) =
        h.c("$msg name=${info.name} img=${info.img} isv=${info.isv_id} end", LogConfig.logTag())

    /**
     * Once a login has succeeded, the caller's OnSucceed fires at once. Otherwise the stored
     * values are sent again and the flag follows the outcome.
     */
    fun afterLogin(onSocialCallBack: OnSocialCallBack) {
        if (!loginedSucceed) {
            doLogin(USER_INFO.name, USER_INFO.img, USER_INFO.isv_id, USER_INFO.exif, object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    loginedSucceed = false
                    onSocialCallBack.OnFail(msg)
                }

                override fun OnSucceed() {
                    loginedSucceed = true
                    onSocialCallBack.OnSucceed()
                }
            })
        } else {
            val msg = "has token ! no need to login name=${USER_INFO.name} isv_id=${USER_INFO.isv_id}"
            h.c(msg, LogConfig.logTag())
            onSocialCallBack.OnSucceed()
        }

    }

    /**
     * Picks a random entry from the config's avatars array and returns an empty string when the
     * array is missing or empty.
     */
    private fun radomAvatar(): String {
        val nickPic = JsonHelper.getArray(GlobeSetting.CONFIGU_APP.value(), "avatars")
        if (nickPic != null && nickPic.size > 0) {
            return nickPic.getString(Random().nextInt(nickPic.size))
        }
        return ""
    }

    val contact get() = getContact(exif)
    /**
     * The same object is changed and returned, but only when it belongs to the current user. Other
     * comments come back untouched.
     */
    fun formatUserInfo(info: CommentInfo): CommentInfo {
        if (isMe(info)) {
            info.name = userName
            info.cover = USER_INFO.img
            info.contact = contact
        }
        return info
    }

    /**
     * The trailing NO_NAME_PRE is what isDefaultName and needRename look for later.
     */
    private fun radomName(id: String): String =
        NameUtil.NameGenerator(id).generate() + " " + NO_NAME_PRE

    val UID: String get() = USER_INFO.isv_id

    // Replaces [emoji:XXXX] and [emoji:XXXXXXXX] tags with the characters they stand for
    fun unmaskEmoji(input: String): String {
        val sb = StringBuffer()
        val p = Pattern.compile("\\[emoji:\\p{XDigit}{4,8}\\]")
        val m = p.matcher(input)
        while (m.find()) {
            var str = m.group()
            // Strips the seven-character "[emoji:" prefix and the closing bracket, so
            // "[emoji:0041]" leaves "0041", which becomes 'A'. Five to seven digits match neither
            // case and the bare hex text replaces the tag.
            str = str.substring(7, str.length - 1)
            var rep = str
            when (str.length) {
                4 -> {
                    val hex = Integer.decode("0x$str")
                    rep = hex.toChar().toString()
                }
                8 -> rep = CyanSdk.convertString2Unicode(str)
            }
            m.appendReplacement(sb, rep)
        }
        m.appendTail(sb)
        return sb.toString()
    }

    /**
     * Every change is written back to BOOK_LOGIN straight away, so the cache matches memory.
     */
    internal fun updateUserInfo(inName: String, inImage: String, inIsv_id: String, inExifJson: String) {
        with(USER_INFO) {
            name = inName
            img = inImage
            isv_id = inIsv_id
            exif = inExifJson
            logUserInfo("updateUserInfo ", this)
            GlobeSetting.BOOK_LOGIN.write("userinfo", this)
        }
    }

    private val exif: String get() = decodeContent(USER_INFO.exif)


    fun isDefaultName(info: CommentInfo): Boolean {
        return info.name.contains(NO_NAME_PRE_DECODE)
    }

    fun isMe(info: CommentInfo): Boolean {
        return info.isv_id == USER_INFO.isv_id
    }

    /**
     * Like isDefaultName, but true only for the current user's own comments.
     */
    fun needRename(info: CommentInfo): Boolean {
        return if (isMe(info)) {
            info.name.contains(NO_NAME_PRE_DECODE)
        } else false
    }

    val userAvatar get() = USER_INFO.img
    val userName get() = decodeContent(USER_INFO.name)
    val userIsvId get() = USER_INFO.isv_id

    /**
     * The SDK receives masked nickname and profile_url, while updateUserInfo stores the unmasked
     * arguments.
     */
    fun doLogin(name: String, img: String, isv_id: String, exif: String, onSocialCallBack: OnSocialCallBack) {
        CySdk.INSTENCE!!.setAccountInfo(AccountInfo().apply {
            isv_refer_id = isv_id
            nickname = LoginAPI.encodeContent(name)
            img_url = img
            profile_url = LoginAPI.encodeContent(exif)
        }, object : CallBack {
            override fun error(e: CyanException?) {
                val msg = "doLogin fail $name $isv_id $img ${e?.error_msg}"
                h.c(msg, LogConfig.logTag())
                h.e(e?.error_msg + " + " + e?.toString(), LogConfig.logTag())
                // Passes an empty message when the exception or its message is null.
                onSocialCallBack.OnFail(e?.error_msg ?: "")
            }

            override fun success() {
                h.c("doLogin succeed name=$name isv=$isv_id img=$img", LogConfig.logTag())
                h.c(CySdk.INSTENCE!!.accountInfo.run {
                    "nickname=$nickname img=$img_url isv=$isv_refer_id profile_url=$profile_url"
                }, LogConfig.logTag())
                // The stored identity changes only after the SDK accepts the account.
                updateUserInfo(name, img, isv_id, exif)
                onSocialCallBack.OnSucceed()
            }
        })
    }

    @SuppressLint("HardwareIds")
    fun initUserInfo() {
        try {
            // A failed read or cast falls back to an empty UserInfo, which then takes the new-user
            // branch below.
            USER_INFO = GlobeSetting.BOOK_LOGIN.read("userinfo", UserInfo()) as UserInfo
        } catch (e: Exception) {
            h.f("read userinfo error" + e.message)
            USER_INFO = UserInfo()
        }

        // An empty isv id means no usable cache. The id is then both the isv id and the seed for
        // the generated name.
        if (USER_INFO.isv_id.isNullOrEmpty()) {
            val id = Settings.Secure.getString(CySdk.ACTIVITY.contentResolver, Settings.Secure.ANDROID_ID).let {
                if (it == null || it.isEmpty()) UUID.randomUUID().toString() else it
            }
            h.f("create random user info!!!!!")
            updateUserInfo(radomName(id), radomAvatar(), id, "")
        } else {
            logUserInfo("get user info from cache ", USER_INFO)
        }
    }


}
