/*
 * Fragment that inflates the fragment_empty layout and binds an EmptyViewModel through
 * BaseVmFragment.
 */
package com.kotlin.ui.meetplace

import com.kotlin.base.BaseVmFragment
import com.veldadex.mobimarketsim.R

/**
 *EmptyFragment 空view
 */
class EmptyFragment : BaseVmFragment<EmptyViewModel>() {

    override fun getViewModelClass(): Class<EmptyViewModel> {
        return EmptyViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Factory takes no arguments and returns a new instance on each call.
         */
        fun createFragment(): EmptyFragment {
            return EmptyFragment()
        }
    }
}
