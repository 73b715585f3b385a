package com.velvono.ui.base

/** A presenter that loads its rows page by page. */
interface IPageAblePresenter {
    fun refreshPages(done: () -> Unit)

    fun loadPages(done: (ok: Boolean) -> Unit)
}
