package com.kotlin.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹出的 DialogFragment 基类
 * 子类给出布局；可调背景遮罩透明度和弹窗高度占屏幕高度的比例（0 表示按内容高度）
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * 获取布局 ID
     */
    abstract fun getLayoutId(): Int

    /** 背景遮罩透明度 */
    open fun getDimAmount(): Float = 0.5f

    /** 弹窗高度占屏幕高度的比例，0 表示按内容高度 */
    open fun getHeightRatio(): Float = 0f

    /** 初始化数据，视图已创建 */
    open fun initData() {}

    /** 绑定点击事件 */
    open fun initListeners() {}

    open fun bindListeners() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListeners()
        bindListeners()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        dialog.window?.setDimAmount(getDimAmount())
        val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // 布局自带圆角背景，去掉 BottomSheet 默认的白底
        sheet.background = ColorDrawable(Color.TRANSPARENT)
        val ratio = getHeightRatio()
        if (ratio > 0f) {
            sheet.layoutParams = sheet.layoutParams.apply {
                height = (resources.displayMetrics.heightPixels * ratio).toInt()
            }
        }
        BottomSheetBehavior.from(sheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
    }

    /**
     * 状态保存之后关闭也不抛异常
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }
}
