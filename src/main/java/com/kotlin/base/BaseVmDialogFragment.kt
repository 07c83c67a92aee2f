/*
 * Base dialog fragment that inflates a subclass layout into a Dialog with a transparent style,
 * creates the typed ViewModel and calls a fixed sequence of setup hooks once the view exists. It
 * also caches views found by id in a map, and the map is emptied whenever the view is destroyed.
 * dismiss always takes the state-loss route, and show discards any exception thrown while showing.
 */
package com.kotlin.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.veldadex.mobimarketsim.R
import java.util.HashMap

/**
 * 带 ViewModel 的 DialogFragment 基类
 * 自动初始化 ViewModel
 */
abstract class BaseVmDialogFragment<VM : BaseViewModel> : AppCompatDialogFragment() {

    /**
     * 获取布局 ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 获取 ViewModel 类
     */
    abstract fun getViewModelClass(): Class<VM>

    // ViewModel 实例
    protected lateinit var viewModel: VM

    /**
     * Created on the first lookup; maps a view id to the view found in the current fragment view.
     */
    private var viewCache: HashMap<Int, View>? = null

    /** 初始化 ViewModel */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(getViewModelClass())
    }

    /** 初始化 LoadSir（可选） */
    open fun initLoadSir() {}

    /** 初始化视图 */
    open fun initView() {}

    open fun initViews() {}

    /** 初始化数据 */
    open fun initData() {}

    /** 绑定点击事件 */
    open fun bindClickListeners() {}

    open fun bindListeners() {}

    /** 观察 ViewModel 数据 */
    open fun observeViewModel() {}

    open fun observeData() {}

    /** 曝光上报（可选） */
    open fun initExposure() {}

    /** 加载数据（可选），在其余初始化之后 */
    open fun loadData() {}

    override fun dismiss() {
        // Every dismiss goes through the state-loss variant, so it can be called after the host
        // has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.TransparentProgressDialog)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initLoadSir runs before initViewModel, so viewModel is not yet initialized there.
        // Observers are registered before initData and loadData run, so they receive the results
        // those start.
        initLoadSir()
        initViewModel()
        observeViewModel()
        observeData()
        initData()
        bindClickListeners()
        bindListeners()
        initView()
        initViews()
        initExposure()
        loadData()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from showing, such as committing after state was saved, is discarded, and
        // the dialog simply does not appear.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {

        }
    }

    /**
     * The first getCachedView call for an id searches the fragment view and stores the match;
     * later calls for that id return the stored view without searching.
     */
    open fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewId]
        if (view == null) {
            // An id that is not in the view also returns null and is not stored, so a later call
            // searches again.
            view = this.view?.findViewById(viewId) ?: return null  // 没 View 时不缓存
            viewCache!![viewId] = view
        }

        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops it from returning views of the old hierarchy once the
        // dialog's view is created again.
        clearViewCache()
    }
}
