// Stand-in for the JPTabBar tab-bar library (copy in com.veldadex.busiya.mytabbar, not served here): written from this app's calls.
package com.veldadex.busiya.mytabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * One tab of a {@link JPTabBar}: an icon that shows the selected or the normal drawable, and a
 * red badge (a dot, or a number) at its top right.
 */
public class JPTabItem extends FrameLayout {
    private final ImageView iconView;
    private final TextView badgeView;
    private Drawable selectIcon;
    private Drawable normalIcon;
    private boolean selected;

    public JPTabItem(Context context, int iconSizePx) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSizePx, iconSizePx, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setGravity(Gravity.CENTER);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(0xFFEB1818);
        badgeBackground.setCornerRadius(DpUtil.dip2px(context, 8));
        badgeView.setBackground(badgeBackground);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    void setIconSize(int px) {
        LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        lp.width = px;
        lp.height = px;
        iconView.setLayoutParams(lp);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public Drawable getSelectIcon() {
        return selectIcon;
    }

    public Drawable getNormalIcon() {
        return normalIcon;
    }

    public void setSelectIcon(Drawable icon) {
        this.selectIcon = icon;
    }

    public void setSelectIcon(int res) {
        this.selectIcon = res == 0 ? null : ContextCompat.getDrawable(getContext(), res);
    }

    public void setNormalIcon(Drawable icon) {
        this.normalIcon = icon;
    }

    public void setNormalIcon(int res) {
        this.normalIcon = res == 0 ? null : ContextCompat.getDrawable(getContext(), res);
    }

    /** Shows the selected icon (true) or the normal one (false). */
    public void refreshIcon(boolean selected) {
        iconView.setImageDrawable(selected ? selectIcon : normalIcon);
    }

    /** Marks the tab selected or not and shows the matching icon. */
    public void setSelectStatus(boolean selected) {
        this.selected = selected;
        setSelected(selected);
        refreshIcon(selected);
    }

    public boolean isSelectStatus() {
        return selected;
    }

    void showBadge(String text) {
        int dot = DpUtil.dip2px(getContext(), 8);
        LayoutParams lp = (LayoutParams) badgeView.getLayoutParams();
        if (TextUtils.isEmpty(text)) {
            badgeView.setText("");
            badgeView.setPadding(0, 0, 0, 0);
            lp.width = dot;
            lp.height = dot;
        } else {
            badgeView.setText(text);
            int pad = DpUtil.dip2px(getContext(), 4);
            badgeView.setPadding(pad, 0, pad, 0);
            badgeView.setMinWidth(DpUtil.dip2px(getContext(), 16));
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = DpUtil.dip2px(getContext(), 16);
        }
        badgeView.setLayoutParams(lp);
        badgeView.setVisibility(VISIBLE);
    }

    void hideBadge() {
        badgeView.setVisibility(GONE);
    }

    boolean isBadgeShown() {
        return badgeView.getVisibility() == VISIBLE;
    }

    /** Places the badge: its top this far below the tab's top, beside the icon's right edge. */
    void placeBadge(int verticalMarginPx, int iconSizePx) {
        LayoutParams lp = (LayoutParams) badgeView.getLayoutParams();
        lp.topMargin = verticalMarginPx;
        lp.leftMargin = iconSizePx / 2;
        badgeView.setLayoutParams(lp);
    }
}
