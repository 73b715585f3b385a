/*
 * Supplies the base private activity with the intent that opens MainActivity next.
 */
package com.velvono.ark

import android.content.Intent
import com.velvono.ui.PrivateActivity

class PrivateActivityImpl : PrivateActivity() {

    override fun createNextIntent(): Intent {
        return Intent(this, MainActivity::class.java)
    }
}
