package com.kotlin.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * 居中显示的 DialogFragment 基类：窗口背景透明、居中，背后变暗的程度由 getDimAmount() 决定
 */
abstract class BaseCenterInDialogFragment : AppCompatDialogFragment() {

    /**
     * How dark the screen behind the dialog gets, from 0 (not at all) to 1 (black).
     */
    open fun getDimAmount(): Float = 0.5f

    /**
     * The window exists only once the dialog is started; subclasses that change the window in
     * their own onStart do so after this.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setDimAmount(getDimAmount())
        }
    }
}
