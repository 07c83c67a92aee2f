/*
 * Shows a fixed 250 by 150 dp confirmation dialog centred on the screen. The one-argument
 * constructor, which the other constructors chain to, inflates the layout and wires the buttons.
 * show dims the supplied window to half alpha before displaying the dialog. The popup is its own
 * click and dismiss listener: confirm calls the Stoppable's stop, cancel calls its cancel, and
 * each then dismisses. Dismissal sets the window alpha back to 1 when a window was given.
 */
package com.veldadex.mobimarketsim.selfview.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.Stoppable;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

/**
 * 文件描述：居中显示的对话框
 */
public class ConfirmPopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Host window that is dimmed on show and restored on dismiss; it stays null when only the
     * one-argument constructor is used.
     */
    private Window window;
    private Context context;
    /**
     * Optional; when it is null the buttons only dismiss the dialog.
     */
    private Stoppable listener;

    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView infoText;

    public ConfirmPopup(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.window_center_pop, null);
        this.setContentView(contentView);
        this.setWidth(DisplayUtils.dp2px(this.context, 250));
        this.setHeight(DisplayUtils.dp2px(this.context, 150));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Registering itself means onDismiss runs however the dialog closes, whether by a button,
        // an outside touch or back.
        this.setOnDismissListener(this);

        this.confirmButton = this.contentView.findViewById(R.id.popupwindow_confirm);
        this.cancelButton = this.contentView.findViewById(R.id.popupwindow_cancel);
        this.infoText = this.contentView.findViewById(R.id.txt_info);

        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    public ConfirmPopup(Context context, Window window) {
        this(context);
        this.window = window;
    }

    public ConfirmPopup(Context context, Window window, Stoppable listener) {
        this(context);
        this.window = window;
        this.listener = listener;
    }

    /**
     * setWindowAlpha reads the window field, so it needs a window passed to a two- or
     * three-argument constructor.
     */
    public void show() {
        setWindowAlpha(0.5f);
        this.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Takes a string resource id and does nothing when the layout has no txt_info view.
     */
    public void setInfoText(int resId) {
        if (infoText != null) {
            infoText.setText(resId);
        }
    }

    @Override
    public void onClick(View view) {
        // Both branches notify the listener before dismissing, so onDismiss runs after stop or
        // cancel has returned.
        switch (view.getId()) {
            case R.id.popupwindow_confirm:
                if (listener != null) {
                    listener.stop();
                }
                this.dismiss();
                break;
            case R.id.popupwindow_cancel:
                if (listener != null) {
                    listener.cancel();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Skipped when no window was supplied.
        if (window != null) {
            window.getAttributes().alpha = 1.0F;
            window.setAttributes(window.getAttributes());
        }
    }

    /**
     * Values outside 0 to 1 are ignored; for example, 0.5 lowers alpha and adds the dim flag.
     */
    private void setWindowAlpha(float alpha) {
        if (alpha < 0.0f || alpha > 1.0f) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;

        if (params.alpha == 1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }

    public void setListener(Stoppable listener) {
        this.listener = listener;
    }

    /**
     * Lets callers reach other views in the dialog layout and returns null when the id is not
     * found there.
     */
    public View findViewInContent(int resId) {
        if (contentView != null) {
            return contentView.findViewById(resId);
        }
        return null;
    }
}
