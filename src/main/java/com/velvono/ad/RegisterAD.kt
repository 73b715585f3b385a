package com.velvono.ad

/** Registers the ad networks once the privacy agreement is given; the stand-in networks need no set-up. */
object RegisterAD {
    fun init() {}
}
