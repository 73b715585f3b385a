// Replacement for the zyyoona7 Kotlin extensions' toast: a short toast of the text.
package com.zyyoona7.extensions

import android.content.Context
import android.widget.Toast

fun Context.toast(msg: CharSequence) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
