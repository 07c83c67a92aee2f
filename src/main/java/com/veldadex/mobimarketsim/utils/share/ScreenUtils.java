package com.veldadex.mobimarketsim.utils.share;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.veldadex.mobimarketsim.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 分享图片的底部弹窗：微信好友、微信朋友圈两个入口和取消。
 * Each entry runs its click action and then closes the sheet; the copy-link entry of the shared
 * layout is not offered for an image.
 */
public class ScreenUtils {
    private final Activity activity;
    private Function0<Unit> onWechatShareClick;
    private Function0<Unit> onWechatCircleShareClick;
    private PopupWindow.OnDismissListener onDismissListener;
    private PopupWindow popupWindow;

    public ScreenUtils(Activity activity) {
        this.activity = activity;
    }

    public void setOnWechatShareClick(Function0<Unit> onClick) {
        this.onWechatShareClick = onClick;
    }

    public void setOnWechatCircleShareClick(Function0<Unit> onClick) {
        this.onWechatCircleShareClick = onClick;
    }

    /**
     * Runs when the sheet closes. It may be set after {@link #showPopup}: it is handed to the
     * sheet already showing.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    /**
     * Shows the sheet at the bottom of parentView's window. Nothing shows once the activity is
     * finishing.
     */
    public void showPopup(View parentView) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || parentView == null) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_cancel_bg, null);
        final PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.llShareCopyURL).setVisibility(View.GONE);
        contentView.findViewById(R.id.llShareWX).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWechatShareClick != null) onWechatShareClick.invoke();
                window.dismiss();
            }
        });
        contentView.findViewById(R.id.llShareWXCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWechatCircleShareClick != null) onWechatCircleShareClick.invoke();
                window.dismiss();
            }
        });
        contentView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // A tap outside the sheet or the back key closes it too.
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        if (onDismissListener != null) {
            window.setOnDismissListener(onDismissListener);
        }
        popupWindow = window;
        window.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
