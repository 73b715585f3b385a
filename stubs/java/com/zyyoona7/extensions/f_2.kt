// Replacement for the zyyoona7 Kotlin extensions' browse helper `f_2` (a(context, url, newTask) opens the url in the browser).
package com.zyyoona7.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

object f_2 {
    fun a(context: Context, url: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
