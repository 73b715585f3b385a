/*
 * Bridges the SDK start callback to an AdInitDelegate: success completes the delegate, and failure
 * passes along the code and message as pairs.
 */
package com.velvono.common.ad

import com.bytedance.sdk.openadsdk.TTAdSdk
import support.AdInitDelegate

class AdGoMoreFactorySdkStartCallback internal constructor(private val initDelegate: AdInitDelegate) : TTAdSdk.Callback {

    override fun success() {
        initDelegate.success()
    }

    override fun fail(code: Int, msg: String?) {
        initDelegate.fail("code" to code, "msg" to msg)
    }
}
