/*
 * A count badge built on TextView. The count lives only as the text and is parsed back by
 * getBadgeCount; with hideOnNull, which defaults to true, an empty or "0" text makes the badge
 * invisible. setTargetView places the badge over a target view inside a FrameLayout, wrapping the
 * target in a new FrameLayout when its parent is some other ViewGroup. The margin and gravity
 * methods edit FrameLayout.LayoutParams, so they need the badge to hold that type.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

/**
 * 个人中心消息角标
 */

@Deprecated
public class PersonBadgeView extends TextView {
    private PaintFlagsDrawFilter drawFilter;
    /**
     * When true, the setText override hides the badge for empty or "0" text.
     */
    private boolean hideOnNull = true;

    public PersonBadgeView(Context context) {
        this(context, null);
    }

    public PersonBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PersonBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    private void initView() {
        // A freshly built view usually has null params, which also fail this check, so the badge
        // starts with wrap-content FrameLayout params at the top right.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        }
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setIncludeFontPadding(false);
        setBackgroundResource(R.drawable.ic_person_pot);
        setGravity(Gravity.CENTER);
        // This goes through setText, so with hideOnNull set the badge starts invisible.
        setBadgeCount(0);
    }
    public void setBadgeBackground(int dip, int color) {
        // The radius in pixels is used for every corner; the eight values are the x and y radii of
        // the four corners.
        int round = dpToPx(dip);
        float[] mRadiusArray = {round, round, round, round, round, round, round, round};
        RoundRectShape mRoundRect = new RoundRectShape(mRadiusArray, null, mRadiusArray);
        ShapeDrawable drawable = new ShapeDrawable(mRoundRect);
        drawable.getPaint().setColor(color);
        setBackgroundDrawable(drawable);
    }
    /**
     * Returns null for text that is not a plain integer, such as an empty string or "99+".
     */
    public Integer getBadgeCount() {
        if (getText() == null) {
            return null;
        }
        String text = getText().toString();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }
    public int getBadgeGravity() {
        // This cast fails if the badge's params are not FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) getLayoutParams();
        return lps.gravity;
    }


    public int[] getBadgeMargin() {
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) getLayoutParams();
        return new int[]{lps.leftMargin, lps.topMargin, lps.rightMargin, lps.bottomMargin};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
    }

    public void setBadgeCount(String content) {
        // A single character gets no padding; two or more characters, for example "12", get 4 dp
        // on each side.
        if (content.length() <= 1) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(dpToPx(4), 0, dpToPx(4), 0);
        }
        setText(content);
    }

    public void setBadgeCount(int count) {
        setBadgeCount(String.valueOf(count));
    }

    public void setBadgeGravity(int layoutGravity) {
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) getLayoutParams();
        lps.gravity = layoutGravity;
        setLayoutParams(lps);
    }

    public void setBadgeMargin(int dip) {
        setBadgeMargins(dip, dip, dip, dip);
    }

    public void setBadgeMargins(int l, int t, int r, int b) {
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) getLayoutParams();
        lps.leftMargin = dpToPx(l);
        lps.topMargin = dpToPx(t);
        lps.rightMargin = dpToPx(r);
        lps.bottomMargin = dpToPx(b);
        setLayoutParams(lps);
    }

    public void setBadgeVisibility(boolean isVisible) {
        // Passing true does nothing. Passing false clears the text, which hides the badge only
        // when hideOnNull is set.
        if (!isVisible) {
            setText("");
        }
    }

    /**
     * 更改Badge值，可选择显示数字或空白
     */
    public void setBadgeCountVisible(int number, boolean isVisible) {
        // Applies the padding for the number's length before the text is replaced below.
        setBadgeCount(number);
        if (isVisible) {
            setText(String.valueOf(number));
        } else {
            setText(getResources().getString(R.string.space));
        }
    }
    public void setHideOnNull(boolean hide) {
        hideOnNull = hide;
        // Sets the current text again so the hide rule runs under the new flag.
        setText(getText());
    }

    public void setTargetView(View target) {
        // Detaches the badge from any current parent so it can be moved to the new target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        } else if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            // Keeps the target's slot: the new FrameLayout goes in at the target's old index with
            // the target's old params. It then holds the target and, added last, the badge drawn
            // above it.
            int groupIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentParams = target.getLayoutParams();
            parentContainer.addView(badgeContainer, groupIndex, parentParams);
            badgeContainer.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            badgeContainer.addView(this);
        } else if (target.getParent() == null) {
            // With no parent, the badge only logs an error and stays detached.
            Log.e(PersonBadgeView.class.getSimpleName(), "ParentView is needed");
        }
    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        // With hideOnNull set, empty text or "0" hides the badge but keeps its layout space (INVISIBLE).
        if (hideOnNull && (TextUtils.isEmpty(text) || TextUtils.equals("0",text))) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
        super.setText(text, type);
    }

    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 4 dp at density 2.75 gives 4 * 2.75 + 0.5 =
        // 11.5, truncated to 11.
        return (int) (dp * scale + 0.5f);
    }

    public boolean isHideOnNull() {
        return hideOnNull;
    }


    public void attachToTab(TabWidget tabContainer, int tabIndex) {
        // Attaches to the tab view at that index, wrapping it the way setTargetView does.
        setTargetView(tabContainer.getChildTabViewAt(tabIndex));
    }

    /**
     * Non-numeric text counts as no base, so the result is just offset. A result of 0 hides the
     * badge when hideOnNull is set.
     */
    public void addBadgeCount(int offset) {
        Integer count = getBadgeCount();
        if (count == null) {
            setBadgeCount(offset);
        } else {
            setBadgeCount(offset + count);
        }
    }

    public void subtractBadgeCount(int offset) {
        // For example, with the badge showing 5, subtractBadgeCount(2) adds -2 and the badge shows
        // 3.
        addBadgeCount(-offset);
    }

}
