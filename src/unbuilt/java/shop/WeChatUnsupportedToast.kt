package shop

import ads.ContextUtils
import android.app.Activity
import android.widget.Toast
import org.json.JSONObject

object WeChatUnsupportedToast : (Activity?, JSONObject) -> Unit {
    override fun invoke(p1: Activity?, p2: JSONObject) {
        Toast.makeText(ContextUtils.context, "不支持微信", Toast.LENGTH_SHORT).show()
    }

}
