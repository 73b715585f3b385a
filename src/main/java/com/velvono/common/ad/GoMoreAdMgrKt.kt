/*
 * Formats a mediation ad error as one log-ready line with its code and message.
 */
@file:JvmName("GoMoreAdMgrKt")

package com.velvono.common.ad

import com.bytedance.msdk.api.AdError

fun AdError.errorMsg(msg: String): String {
    return "$msg | code=$code | msg=$message"
}
