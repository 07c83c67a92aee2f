/*
 * Base fragment that creates its typed ViewModel and runs a fixed series of setup hooks when the
 * view is created. It turns pause, resume, hide/show and the user-visible hint into onUserVisible
 * and onUserInvisible callbacks. A loaded flag makes onFirstResume run once per fragment instance
 * and lets isLazyLoad() move loadData from onViewCreated to that first resume. Views found by id
 * are cached in a map that onDestroyView empties.
 */
package com.kotlin.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.veldadex.mobimarketsim.utils.DialogUtils
import java.util.HashMap

/**
 * Fragment 带VM基类
 */
abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    /**
     * Set on the first onResume and never reset, even when the view is destroyed and recreated. As
     * a result, onFirstResume and a lazy loadData happen once per instance.
     */
    private var loaded = false

    // ViewModel 实例
    protected lateinit var viewModel: VM

    private var viewCache: HashMap<Int, View>? = null

    /**
     * 获取 ViewModel 类
     */
    abstract fun getViewModelClass(): Class<VM>

    /**
     * 初始化 ViewModel
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(getViewModelClass())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onUserInvisible()
        } else {
            onUserVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        // Uses the same condition as onResume, so each pause of a visible, shown fragment pairs
        // with the onUserVisible of the resume before it.
        if (userVisibleHint && !isHidden) {
            onUserInvisible()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            onFirstResume()
            loaded = true
            if (isLazyLoad()) loadData()
        }
        if (userVisibleHint && !isHidden) {
            onUserVisible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 生命周期调用
        initView()
        initViews()
        // initView and initViews run before this line, so viewModel is still uninitialized in
        // them, and reading it there throws.
        initViewModel()
        initListener()
        initListeners()
        bindListeners()
        initObserver()
        observeViewModel()
        observeData()
        observeLiveData()
        initExposure()
        setupExposure()
        // With lazy loading off, loadData runs here, before initData; with it on, the first
        // onResume calls it instead.
        if (!isLazyLoad()) loadData()
        initData()
    }

    protected fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * 初始化界面
     */
    open fun initView() {}

    open fun initViews() {}

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 观察 ViewModel 数据
     */
    open fun initObserver() {}

    open fun observeViewModel() {}

    open fun observeData() {}

    open fun observeLiveData() {}

    /**
     * 初始化事件监听
     */
    open fun initListener() {}

    open fun initListeners() {}

    open fun bindListeners() {}

    /**
     * 曝光上报（可选）
     */
    open fun initExposure() {}

    open fun setupExposure() {}

    /**
     * true: loadData waits for the first onResume instead of running when the view is created.
     */
    open fun isLazyLoad(): Boolean = false

    /**
     * 首次加载数据（可选）
     */
    open fun loadData() {}

    /**
     * 只有在首次 onResume 时才会回调
     */
    open fun onFirstResume() {}

    /**
     * 对用户不可见的时候回调
     */
    open fun onUserInvisible() {}

    /**
     * 对用户可见的时候回调
     */
    open fun onUserVisible() {}

    /**
     * 显示或关闭加载框
     */
    open fun showLoading(show: Boolean) {
        // true shows the loading dialog for this fragment's context; false dismisses it.
        if (show) DialogUtils.showLoading(context, true) else DialogUtils.dismissLoading()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Compared before super updates userVisibleHint. The callbacks fire only for a real change
        // on a resumed fragment; onResume and onPause cover the other cases.
        val hintChanged = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed && hintChanged) {
            if (userVisibleHint) {
                onUserVisible()
            } else {
                onUserInvisible()
            }
        }
    }

    /**
     * Overrides the base lookup with a per-id cache. The first call for an id searches the
     * fragment view, and later calls return the stored view. With no view or no match it returns
     * null and stores nothing.
     */
    override fun findViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = this.view?.findViewById(viewId) ?: return null
            viewCache!![viewId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here keeps views from a destroyed hierarchy from being returned after
        // the view is recreated.
        clearViewCache()
    }
}
