package com.kotlin.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment 基类：视图即 getLayoutId() 所指的布局
 */
abstract class BaseFragment : Fragment() {

    /**
     * 获取布局id
     */
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    /**
     * A view of this fragment's layout; null before the view is created or after it is destroyed.
     */
    open fun findViewById(viewId: Int): View? = view?.findViewById(viewId)

    /**
     * Drops the views a subclass keeps for findViewById; runs when the view is destroyed.
     */
    open fun clearViewCache() {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
