package com.velvono.ui.base

/** A view that holds ads and drops them on request. */
interface AdClearable {
    fun clearAllAD()
}
