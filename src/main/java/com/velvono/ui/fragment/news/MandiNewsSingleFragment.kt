/*
 * Shows a single news list driven by NewsPresenter. The params given to newInstance are parceled
 * into the arguments, read back in onCreate and handed to the presenter. reloadCallback runs in
 * onActivityCreated, which comes after onCreate, so the presenter already holds its params at that
 * point.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView

class MandiNewsSingleFragment : RoleFragment<RoleView, NewsPresenter>(), RoleView {

    override val presenter: NewsPresenter = NewsPresenter()

    companion object {
        private var ArgParamsKey = "arg_params"

        fun getArgParamsKey() = ArgParamsKey

        fun newInstance(params: SpiderMandi.Params): MandiNewsSingleFragment =
                MandiNewsSingleFragment().apply {
                    arguments = Bundle().also {
                        it.putParcelable(MandiNewsSingleFragment.ArgParamsKey, params)
                    }
                }

        // Wraps newInstance with default params built from the search key.
        fun newInstanceBySearchKey(searchKey: String): MandiNewsSingleFragment =
            newInstance(ParamsHelper.createDefaultParams(searchKey))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // The is-check skips null, so when the argument is missing the presenter is never
            // given params.
            when (val p = it.getParcelable<SpiderMandi.Params>(ArgParamsKey)) {
                is SpiderMandi.Params -> presenter.setParams(p)
            }
        }
    }
}
