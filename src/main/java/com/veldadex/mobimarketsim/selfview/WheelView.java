package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical picker wheel: the rows scroll, and when they come to rest the nearest one snaps into
 * the middle band, between two lines, and is the selection. Rows are maps with an "id" and the
 * shown "info".
 */
public class WheelView extends ScrollView {
    private static final int VISIBLE_ITEMS = 5;
    private static final int OFFSET = VISIBLE_ITEMS / 2;
    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int NORMAL_COLOR = 0xFFBBBBBB;
    private static final int LINE_COLOR = 0xFFE5E5E5;

    private final LinearLayout container;
    private final List<Map<String, String>> items = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private int selectedIndex;
    private boolean touching;

    private final Runnable snapCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            if (touching) {
                return;
            }
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            snapToNearest();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Rows to choose from; the first one is selected. */
    public void setData(List<Map<String, String>> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        container.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createRow(""));
        }
        for (Map<String, String> item : items) {
            container.addView(createRow(item == null ? "" : item.get("info")));
        }
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createRow(""));
        }
        selectedIndex = 0;
        scrollTo(0, 0);
        refreshColors();
    }

    /** id of the selected row, "" when there is none. */
    public String getSelectedId() {
        Map<String, String> item = getSelectedItem();
        String id = item == null ? null : item.get("id");
        return id == null ? "" : id;
    }

    /** Shown text of the selected row, "" when there is none. */
    public String getSelectedText() {
        Map<String, String> item = getSelectedItem();
        String info = item == null ? null : item.get("info");
        return info == null ? "" : info;
    }

    private Map<String, String> getSelectedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(text);
        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int index = Math.round(t / (float) itemHeight);
        index = Math.max(0, Math.min(items.size() - 1, index));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshColors();
        }
        if (!touching) {
            removeCallbacks(snapCheck);
            postDelayed(snapCheck, 50);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                removeCallbacks(snapCheck);
                postDelayed(snapCheck, 50);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void snapToNearest() {
        if (items.isEmpty()) {
            return;
        }
        int target = selectedIndex * itemHeight;
        if (getScrollY() != target) {
            smoothScrollTo(0, target);
        }
    }

    private void refreshColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView row = (TextView) container.getChildAt(i);
            row.setTextColor(i - OFFSET == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The two lines around the middle band stay put while the rows scroll under them.
        float top = getScrollY() + getPaddingTop() + itemHeight * OFFSET;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(snapCheck);
        super.onDetachedFromWindow();
    }
}
