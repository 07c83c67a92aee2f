package com.veldadex.mobimarketsim.selfview.follow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.listener.RefreshListener;

/**
 * Asks before a store is unfollowed: {@link #unfollow()} shows a centred popup over the dimmed
 * page; "confirm" hands over to the {@link RefreshListener}, which does the unfollowing and
 * refreshes the page, "cancel" or a tap outside just closes it.
 */
public class ShopFollowHelper {
    private static final float DIM_ALPHA = 0.5f;

    private final Activity activity;
    private final Window window;
    private final RefreshListener refreshListener;
    private int animationStyle = -1;
    private PopupWindow popup;

    public ShopFollowHelper(Activity activity, Window window, RefreshListener refreshListener) {
        this.activity = activity;
        this.window = window;
        this.refreshListener = refreshListener;
    }

    /** Window animation of the popup (a style resource). */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        if (popup != null) {
            popup.setAnimationStyle(animationStyle);
        }
    }

    /** Shows the "stop following?" question. */
    public void unfollow() {
        if (activity == null || activity.isFinishing() || window == null) {
            return;
        }
        if (popup != null && popup.isShowing()) {
            return;
        }
        popup = new PopupWindow(buildContent(), dp(270), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        if (animationStyle != -1) {
            popup.setAnimationStyle(animationStyle);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDim(1f);
            }
        });
        setDim(DIM_ALPHA);
        popup.showAtLocation(window.getDecorView(), Gravity.CENTER, 0, 0);
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView message = new TextView(activity);
        message.setText(R.string.shop_unfollow_confirm);
        message.setTextColor(0xFF222222);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(20), dp(28), dp(20), dp(28));
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(activity);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(R.string.cancel, 0xFF4A4A4A);
        TextView confirm = button(R.string.confirm, 0xFFEB1818);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(48), 1f));
        View divider = new View(activity);
        divider.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        return root;
    }

    private TextView button(int text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void setDim(float alpha) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
