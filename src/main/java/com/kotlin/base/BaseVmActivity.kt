/*
 * Base activity that builds its content view, creates the typed ViewModel and then calls a fixed
 * series of setup hooks in onCreate. Subclasses supply the layout and the ViewModel class, and may
 * switch on up to three hidden overlays: a centered progress view, a picture loading view and a
 * full-screen progress view. inflateContent stacks the enabled overlays over the layout inside a
 * FrameLayout. The set…Visible and isProgressVisible methods look views up by id later and do
 * nothing useful when that id is absent. doWhenLogin gates an action behind a login flag.
 */
package com.kotlin.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.prefs.AppPrefsFlags
import com.kotlin.ui.login.LoginDefaultActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseActivity

/**
 * Activity 带VM基类
 */
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    /**
     * 获取布局ID
     */
    protected abstract fun getLayoutId(): Int

    // ViewModel 实例
    protected open lateinit var viewModel: VM

    /**
     * 获取 ViewModel 类
     */
    protected abstract fun getViewModelClass(): Class<VM>

    /**
     * These three flags are read only in onCreate, before setContentView, to decide which overlays
     * inflateContent adds; a result that changes later has no effect.
     */
    open fun isProgressEnabled(): Boolean = false
    open fun isPicLoadingEnabled(): Boolean = false
    open fun isFullProgressEnabled(): Boolean = false

    /** Dark status bar icons (BaseActivity's default) or light ones. */
    open fun isStatusBarDarkFont(): Boolean = true

    /**
     * 初始化 ViewModel
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(getViewModelClass())
    }

    /**
     * 初始化界面
     */
    open fun initView() {}

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 观察 ViewModel 数据
     */
    open fun observeData() {}

    open fun observeViewModel() {}

    /**
     * 初始化事件监听
     */
    open fun initListener() {}

    /** 曝光上报（可选） */
    open fun initExposure() {}

    open fun setupExposure() {}


    /**
     * 首次加载数据（可选）
     */
    open fun loadData() {}

    /**
     * Looks the view up on every call and returns without effect when the id is not in the current
     * content view.
     */
    fun setFullProgressVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.clFullProgressRoot)?.let { fullProgressRoot ->
            fullProgressRoot.isVisible = visible
        }
    }

    fun setPicLoadingVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.clPicLoading)?.let { picLoading ->
            picLoading.isVisible = visible
        }
    }

    fun setProgressVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.llProgressRoot)?.let { progressRoot ->
            progressRoot.isVisible = visible
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置布局
        val contentView = if (!isProgressEnabled() && !isPicLoadingEnabled() && !isFullProgressEnabled()) {
            // With every overlay off, the layout is used bare, without a wrapping FrameLayout.
            View.inflate(this, getLayoutId(), null)
        } else {
            inflateContent()
        }
        // initViewModel runs after setContentView and before initView, so viewModel is ready in
        // every hook below but not earlier.
        // Screens that override Activity.isImmersive() with true draw under the transparent status
        // bar; the others are laid out below it.
        contentView.fitsSystemWindows = !isImmersive()
        setContentView(contentView)
        applyStatusBarDark(isStatusBarDarkFont())

        // 初始化 ViewModel
        initViewModel()

        // 生命周期调用
        initView()
        // After initView, the hooks run in this fixed order once per onCreate: data and observers
        // first, then listeners and exposure, with loadData last once everything else is wired.
        initData()
        observeData()
        observeViewModel()
        initListener()
        initExposure()
        setupExposure()
        loadData()
    }

    /**
     * The screen layout is the FrameLayout's first child, and each enabled overlay is added after
     * it. Later children draw on top, so the full-screen progress, when present, is the topmost
     * layer.
     */
    private fun inflateContent(): View {
        val container = FrameLayout(this)
        val contentView = View.inflate(this, getLayoutId(), null)
        container.addView(contentView)

        if (isProgressEnabled()) {
            val progressView = View.inflate(this, R.layout.progressbar, null).apply {
                // Wraps its content and sits centered over the screen layout.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER }
                // Every overlay starts GONE and stays hidden until the matching set…Visible call
                // passes true.
                visibility = View.GONE
            }
            container.addView(progressView)
        }

        if (isPicLoadingEnabled()) {
            val loadingView = View.inflate(this, R.layout.view_pic_search_loading, null).apply {
                // The picture loading and full-screen progress overlays span the whole container,
                // unlike the centered progress view.
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE
            }
            container.addView(loadingView)
        }

        if (isFullProgressEnabled()) {
            val fullProgressView = View.inflate(this, R.layout.full_progressbar, null).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE
            }
            container.addView(fullProgressView)
        }
        return container
    }

    fun isProgressVisible(): Boolean {
        // Returns false both when the progress view is hidden and when it was never added.
        return findViewById<LinearLayout?>(R.id.llProgressRoot)?.isVisible == true
    }

    fun doWhenLogin(block: ((() -> Unit))? = null) {
        // When the flag is off, the login screen is started and the block is dropped. This method
        // keeps no reference that would run it after login.
        if (AppPrefsFlags.isEnabled()) {
            block?.invoke()
        } else {
            LoginDefaultActivity.start(this)
        }
    }
}
