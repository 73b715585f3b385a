/*
 * Posts a JSON payload as a comment once the topic id is known and the caller has gone through
 * LoginAPI.afterLogin. When invoked with a topic id (0 means failure), it builds a one-off
 * OnSocialCallBack and passes it to afterLogin. That callback's OnSucceed parses the JSON, moves
 * the first image out as the attachment, encodes the rest and submits it. Every failure path ends
 * in callback.OnFail.
 */
package com.velvono.data.changyan

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.util.JsonHelper
import com.velvono.util.LogConfig
import com.sohu.cyan.android.sdk.http.response.SubmitResp
import com.zyyoona7.extensions.h

class CommentAPIPostJsonDataClosure(
    private val callback: OnSocialCallBack,
    private val json: String, private val mTopicTitle: String,
    private val content: String
) : (Long, String) -> Unit {
    override fun invoke(topicID: Long, error: String) {
        if (topicID == 0L) {
            callback.OnFail(error)
            return
        }

        (object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                callback.OnFail(msg)
            }

            // This runs only after afterLogin reports success, so parsing and the size check wait
            // for login.
            override fun OnSucceed() {
                val jsonData: JSONObject = JsonHelper.parseObject(json)
                // str keeps the original text unless an imgs key is present, in which case the
                // JSON is re-serialized without that key. For example, {"t":1,"imgs":["a","b"]}
                // gives an attach of a and a str of {"t":1}. Images after the first are dropped.
                var str: String = json
                var attach = ""
                if (jsonData.containsKey("imgs")) {
                    val imgs: JSONArray = JsonHelper.getArray(jsonData, "imgs")
                    // An empty imgs array leaves attach empty, but the key is still removed.
                    if (imgs.size > 0)
                        attach = imgs.getString(0)
                    jsonData.remove("imgs")
                    str = jsonData.toString()
                }
                h.c(
                    "postComment postJsonData $mTopicTitle attach=${attach} json=$str "
                    , LogConfig.config.tag()
                );

                val encodeJson = LoginAPI.encodeJson(str)
                // The 512 limit applies to the encoded form, not to the raw JSON.
                if (encodeJson.length >= 512) {
                    callback.OnFail(Res.str(R.string.content_too_long))
                } else {
                    val length = encodeJson.length / 2
                    h.d("postJsonData attach=${attach} ")
                    // The encoded JSON goes in the argument where the plain post sends the fixed
                    // "metadata" string. content is sent as is, without encoding, and the reply-id
                    // position gets 0.
                    CySdk.INSTENCE!!.submitComment(
                        topicID,
                        content,
                        0,
                        attach,
                        42,
                        0f,
                        encodeJson,
                        object : CommentAPI.RequsetListener<SubmitResp>() {
                            override fun onFail(msg: String) {
                                h.c("postComment fail", LogConfig.config.tag())
                                callback.OnFail(msg)
                            }

                            override fun onRequestSucceeded(submitResp: SubmitResp?) {
                                h.c("postComment succeed", LogConfig.config.tag())
                                callback.OnSucceed()
                            }
                        })
                }

            }

        }).run { LoginAPI.afterLogin(this) }

    }
}
