package ads

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/**
 * Copies a plain-text value to the system clipboard under the label "text" and logs it. Unless
 * toast is false, it shows a short toast that includes the value.
 */
fun copyToClipboard(context: Context, value: String, toast:Boolean = true) {
    getLogger().logDebug {
        "copyToClipboard $value"
    }
    val clipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("text", value)
    clipboardManager.setPrimaryClip(clipData)
    if(toast){
        Toast.makeText(context, "$value 复制成功", Toast.LENGTH_SHORT).show()
    }
}
