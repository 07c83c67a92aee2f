/*
 * Shows a centered, dimmed dialog fragment that explains permission use and closes only when its
 * image is tapped. Callers create it with newInstance, may set dismissCallback, then call
 * showDialog. When the image is tapped, the callback runs first and the fragment is then removed.
 */
package com.kotlin.common.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.util.onContinuousClick
import com.kotlin.base.BaseCenterInDialogFragment
import com.veldadex.mobimarketsim.R

/**
 * 权限使用说明 Dialog。
 */
class PermissionUseDescDialogFragment : BaseCenterInDialogFragment() {
  /** 关闭回调。 */
  var dismissCallback: (() -> Unit)? = null

  /**
   * 展示弹窗。
   */
  fun showDialog(manager: FragmentManager) {
    // Allowing state loss lets the dialog still be added after the host state is saved, so it
    // shows and dismissCallback can fire.
    try {
      // Any exception from the commit is swallowed, so a failed show neither crashes nor calls
      // dismissCallback.
      manager.beginTransaction().add(this, "PermissionUseDescDialogFragment").commitAllowingStateLoss()
    } catch (ignored: Exception) {
      // 忽略提交异常
    }
  }

  /**
   * 初始化 View。
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_permission_use_desc, container, false)
  }

  /**
   * 弹窗启动时设置居中展示样式。
   */
  override fun onStart() {
    super.onStart()
    // Runs each time the fragment starts, centering the dialog window if one exists.
    dialog?.window?.setGravity(Gravity.CENTER)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Back press and outside touches are both disabled, so tapping the image below is the only way
    // to close the dialog.
    dialog?.setCanceledOnTouchOutside(false)
    isCancelable = false
    val userDesc: ImageView = requireView().findViewById(R.id.ivPermissionUseDescImage)
    userDesc.onContinuousClick {
      // The callback is invoked first, then the fragment is removed without checking saved state.
      dismissCallback?.invoke()
      this.dismissAllowingStateLoss()
    }
  }

  /**
   * 背景遮罩透明度。
   */
  override fun getDimAmount(): Float {
    // Dims what lies behind the dialog by 0.78 on the 0 to 1 scale.
    return 0.78F
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    /**
     * 创建弹窗实例。
     */
    @JvmStatic
    fun newInstance(): PermissionUseDescDialogFragment {
      return PermissionUseDescDialogFragment()
    }
  }
}
