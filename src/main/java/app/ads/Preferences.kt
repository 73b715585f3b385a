package app.ads

import ads.PrefsStore
import ads2.LoggerFactory
import java.util.UUID

fun getPreferences(): PrefsStore = LoggerFactory.prefsLazy().value

/** This install's id, made once and kept (the feedback page's openid). */
fun PrefsStore.uuid(): String = getString("uuid").ifEmpty { UUID.randomUUID().toString().also { putString("uuid", it) } }
