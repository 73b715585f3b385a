/*
 * Shows a list of strings as button rows and reports the index of the tapped row to a callback.
 * newInstance stores the strings in the arguments and sets the shared callback. In
 * onActivityCreated each string becomes a SimpleRoleInfo whose time_long holds its position, and a
 * click passes that position back. The includeAd flag is copied onto every item and onto the
 * presenter.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import android.view.View
import com.velvono.common.R
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.adapter.holder.ButtonHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView

/*
    选择列表
 */
class SelectFragment : RoleFragment<RoleView, SelectData>(), RoleView {
    override val presenter = SelectData()
    override fun getLayoutId(): Int = R.layout.fragment_select

    private var includeAd: Boolean = true

    companion object {
        /**
         * Shared by all SelectFragment instances; each newInstance call replaces it.
         */
        var onPickCallback: (seletItem: Int) -> Unit = NoOpIntCallback



        private val argSelections = "arg_selections"
        val argKey: String get() = argSelections

        fun newInstance(arrayList: ArrayList<String>, onPick: (seletItem: Int) -> Unit)
                : SelectFragment = SelectFragment().apply {
            onPickCallback = onPick

            val b = Bundle().apply {
                putStringArrayList(argKey, arrayList)
            }
            arguments = b
        }
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        roleFactory.run {
            registLayout(IRole.TYPE.BUTTON, R.layout.item_button)
            registHolder(IRole.TYPE.BUTTON, ButtonHolderFactory)
            // time_long holds the row's position. For ["A","B","C"], tapping "C" calls
            // onPickCallback(2).
            registClick(IRole.TYPE.BUTTON) { role, _, _ ->
                onPickCallback(role.time_long.toInt())

                reloadCallback()
            }
        }


        // Without the argument, presenter.mData is left as it was.
        arguments?.getStringArrayList(argKey)?.let {
            presenter.mData = ArrayList()
            it.forEachIndexed { index, item ->
                presenter.mData.add(SimpleRoleInfo().apply {
                    type = IRole.TYPE.BUTTON
                    name = item
                    time_long = index.toLong()
                    includeAd = this@SelectFragment.includeAd
                })
            }
        }
        // Set even when no selections were given.
        presenter.includeAd = includeAd
        reloadCallback()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Only has an effect if it is called before onActivityCreated, where the flag is read.
     */
    fun setIncludeAd(include: Boolean) {
        includeAd = include
    }


    private object NoOpIntCallback : (Int) -> Unit {
        override fun invoke(value: Int) { /* pass */ }
    }

    private object ButtonHolderFactory : (View) -> AbsViewHolder<IRole> {
        override fun invoke(itemView: View): AbsViewHolder<IRole> = ButtonHolder(itemView)
    }



}
