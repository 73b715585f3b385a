package com.velvono.mvp

/** A screen's presenter: holds the view it feeds. */
abstract class MvpPresenter<V> {
    private var mvpView: V? = null

    fun attachView(view: V) {
        mvpView = view
    }

    fun getMvpView(): V? = mvpView
}
