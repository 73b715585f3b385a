package com.velvono.mvp

import android.os.Bundle
import android.widget.Toast
import com.velvono.ui.base.BaseFragment

/** A fragment fed by its presenter, which each screen names as `presenter`. */
abstract class BaseMvpFragment<V, P : MvpPresenter<V>> : BaseFragment() {
    abstract val presenter: P

    val mPresenter: P get() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    open fun isReady(): Boolean = isAdded && view != null

    open fun showError(msg: String) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}
