package com.velvono.ui.base

/** A page whose list ads can be cleared when it is hidden. */
interface IRefreshAbleViewGroup {
    fun clearAllAD()
}
