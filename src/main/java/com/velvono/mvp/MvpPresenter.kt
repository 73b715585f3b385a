package com.velvono.mvp

/** A screen's presenter: holds the view it feeds. */
abstract class MvpPresenter<V> {
    private var mvpView: V? = null

    fun attachView(view: V) {
        mvpView = view
    }

    fun getMvpView(): V? = mvpView

    fun attachedView(): V? = mvpView

    /** The page being loaded; a one-page list stays on 0. */
    open fun pageIndex(): Int = 0

    /** Loads the first page again; [done] tells whether it worked. */
    open fun refresh(done: (Boolean) -> Unit) {}
}
