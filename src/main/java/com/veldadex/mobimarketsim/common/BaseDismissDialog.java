package com.veldadex.mobimarketsim.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 短暂提示类弹窗的基类：子类在 show() 之后从任意线程调用 dismiss()（例如计时结束），
 * 关闭总是切回主线程执行；弹窗已关闭时什么也不做。
 */
public class BaseDismissDialog extends BaseDialog {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseDismissDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::dismiss);
            return;
        }
        super.dismiss();
    }
}
