// Stand-in for the JPTabBar tab-bar library (copy in com.veldadex.busiya.mytabbar, not served here): written from this app's calls.
package com.veldadex.busiya.mytabbar;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veldadex.busiya.mytabbar.animate.AnimationType;
import com.veldadex.busiya.mytabbar.anno.NorIcons;
import com.veldadex.busiya.mytabbar.anno.SeleIcons;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Bottom tab bar. Its tabs come from the hosting activity: the int[] fields annotated
 * {@link NorIcons} and {@link SeleIcons} give the normal and selected icon of each tab, in order.
 * A tap selects the tab (with the chosen icon animation) and calls the {@link OnTabSelectListener};
 * {@link #setSelectTab(int)} selects from code without calling it. Tabs can carry a badge.
 */
public class JPTabBar extends LinearLayout {
    private JPTabItem[] items = new JPTabItem[0];
    private int selectPosition = -1;
    private int iconSizePx;
    private int badgeVerMarginPx;
    private AnimationType animationType = AnimationType.NONE;
    private OnTabSelectListener tabListener;

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        iconSizePx = DpUtil.dip2px(context, 24);
        badgeVerMarginPx = DpUtil.dip2px(context, 4);
        buildFromHost();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void buildFromHost() {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        int[] normal = null;
        int[] selected = null;
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != int[].class) {
                    continue;
                }
                boolean isNormal = field.isAnnotationPresent(NorIcons.class);
                boolean isSelected = field.isAnnotationPresent(SeleIcons.class);
                if (!isNormal && !isSelected) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    int[] value = (int[]) field.get(Modifier.isStatic(field.getModifiers()) ? null : activity);
                    if (isNormal && normal == null) {
                        normal = value;
                    }
                    if (isSelected && selected == null) {
                        selected = value;
                    }
                } catch (IllegalAccessException ignored) {
                    // not readable: the tabs are built from the other array
                }
            }
        }
        int count = Math.max(normal == null ? 0 : normal.length, selected == null ? 0 : selected.length);
        items = new JPTabItem[count];
        for (int i = 0; i < count; i++) {
            JPTabItem item = new JPTabItem(getContext(), iconSizePx);
            if (normal != null && i < normal.length) {
                item.setNormalIcon(normal[i]);
            }
            if (selected != null && i < selected.length) {
                item.setSelectIcon(selected[i]);
            }
            item.refreshIcon(false);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                    if (tabListener != null) {
                        tabListener.onTabSelect(position);
                    }
                }
            });
            items[i] = item;
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            item.placeBadge(badgeVerMarginPx, iconSizePx);
        }
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.tabListener = listener;
    }

    /** Icon size of every tab, in dp. */
    public void setIconSize(int dp) {
        iconSizePx = DpUtil.dip2px(getContext(), dp);
        for (JPTabItem item : items) {
            item.setIconSize(iconSizePx);
            item.placeBadge(badgeVerMarginPx, iconSizePx);
        }
    }

    public void setAnimation(AnimationType type) {
        this.animationType = type == null ? AnimationType.NONE : type;
    }

    /** The tab at position, or null. */
    public JPTabItem getTabAtPosition(int position) {
        if (position < 0 || position >= items.length) {
            return null;
        }
        return items[position];
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /** Selects the tab at position without calling the listener. */
    public void setSelectTab(int position) {
        select(position, false);
    }

    private void select(int position, boolean animate) {
        if (position < 0 || position >= items.length) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            items[i].setSelectStatus(i == position);
        }
        if (animate && position != selectPosition) {
            animateIcon(items[position].getIconView());
        }
        selectPosition = position;
    }

    private void animateIcon(View icon) {
        float[] scales;
        switch (animationType) {
            case SCALE:
                scales = new float[]{1f, 1.2f, 1f};
                break;
            case SCALE2:
                scales = new float[]{1f, 0.8f, 1.15f, 1f};
                break;
            default:
                return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scales),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scales));
        animator.setDuration(300);
        animator.start();
    }

    public void setSelectIcons(Drawable[] icons) {
        for (int i = 0; icons != null && i < icons.length && i < items.length; i++) {
            items[i].setSelectIcon(icons[i]);
            items[i].refreshIcon(i == selectPosition);
        }
    }

    public void setNormalIcons(Drawable[] icons) {
        for (int i = 0; icons != null && i < icons.length && i < items.length; i++) {
            items[i].setNormalIcon(icons[i]);
            items[i].refreshIcon(i == selectPosition);
        }
    }

    /**
     * Shows a badge on the tab at position: the text, or a dot when text is null or empty.
     * animate is accepted for the callers' form; the badge just appears.
     */
    public void showBadge(int position, String text, boolean animate) {
        JPTabItem item = getTabAtPosition(position);
        if (item != null) {
            item.showBadge(text);
        }
    }

    public void hideBadge(int position) {
        JPTabItem item = getTabAtPosition(position);
        if (item != null) {
            item.hideBadge();
        }
    }

    /** Distance of the badges from the top of the tabs, in dp. */
    public void setBadgeVerMargin(int dp) {
        badgeVerMarginPx = DpUtil.dip2px(getContext(), dp);
        for (JPTabItem item : items) {
            item.placeBadge(badgeVerMarginPx, iconSizePx);
        }
    }
}
