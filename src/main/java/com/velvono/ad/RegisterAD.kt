package com.velvono.ad

import com.velvono.data.info.adapter.RoleFactory

/** Registers the ad networks once the privacy agreement is given; the stand-in networks need no set-up. */
object RegisterAD {
    fun init() {}

    /** The stand-in networks bring no row layouts of their own: their ad rows fall to the factory's hidden holder. */
    fun register(factory: RoleFactory) {}
}
