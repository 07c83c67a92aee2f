/*
 * Provides a base for bottom-anchored popups. The constructor inflates the given layout once,
 * sizes the window to the full screen width and six sevenths of the screen height, and lets
 * outside touches close it. Each call to showPopup runs the subclass hooks initView and then
 * bindData before it shows the content at the bottom centre of the parent. It then dims the host
 * activity window to half alpha and registers a dismiss listener that restores full alpha.
 */
package com.veldadex.mobimarketsim.selfview.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public abstract class BasePopup extends PopupWindow {
    protected Activity activity;
    private View contentView;

    public BasePopup(Activity activity, @LayoutRes int layoutId) {
        this.contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        this.activity = activity;
        this.setContentView(contentView);
        this.setWidth(DisplayUtils.getScreenWidth(activity));
        // Integer division truncates, so a 1920-pixel-tall screen gives 11520 / 7 = 1645 pixels.
        this.setHeight(DisplayUtils.getScreenHeight(activity) * 6 / 7);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.popwin_anim_style);
    }

    protected abstract void initView(View view);

    protected abstract void bindData();

    public void showPopup(View parent) {
        initView(contentView);
        bindData();
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        if (alpha < 0.0f || alpha > 1.0f) {
            return;
        }

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;

        // Full opacity clears FLAG_DIM_BEHIND, and any lower value in range adds it before the
        // params are written back.
        if (params.alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

}
