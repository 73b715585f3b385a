/*
 * A callback that shows a short toast saying WeChat is not supported.
 */
package shop

import ads2.BitmapLoader
import android.app.Activity
import android.widget.Toast
import org.json.JSONObject

object WeChatUnsupportedToast : (Activity?, JSONObject) -> Unit {
    override fun invoke(activity: Activity?, jumpJson: JSONObject) {
        // Neither argument is used, and the toast takes its context from BitmapLoader, so a null
        // activity is accepted.
        Toast.makeText(BitmapLoader.getContext(), "不支持微信", Toast.LENGTH_SHORT).show()
    }

}
