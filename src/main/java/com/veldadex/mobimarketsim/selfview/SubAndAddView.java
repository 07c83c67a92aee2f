/*
 * A quantity stepper made of a minus control, a count and a plus control, inflated from a layout.
 * A tap on either container steps currentCount by one within the bounds set by setCountRange. The
 * minus and plus labels are then recoloured to show which bound is reached. OnCountChangeListener
 * hears each successful step and each tap refused at a bound. Before setCountRange runs, max, min
 * and count are all 0, so every tap is refused at a bound.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ContextUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.ActivityStack;

public class SubAndAddView extends FrameLayout implements View.OnClickListener {

    private TextView subView;
    private TextView countView;
    private TextView addView;

    private FrameLayout subContainer;
    private FrameLayout addContainer;

    private int maxCount;
    private int minCount;
    private int currentCount;
    private boolean updateTextOnChange = true;
    private OnCountChangeListener countChangeListener;

    /**
     * Stock listener that shows a toast on ActivityStack's current activity when a bound is hit,
     * and does nothing on a count change. With no current activity, no toast appears.
     */
    public static class DefaultCountChangeListener implements OnCountChangeListener {

        @Override
        public void onReachMax() {
            Activity topActivity = ActivityStack.getInstance().getCurrentActivity();
            if (topActivity != null)
                ContextUtils.showToastById(topActivity, R.string.already_can_not_buy_anymore_text);

        }

        @Override
        public void onReachMin() {
            if (ActivityStack.getInstance().getCurrentActivity() != null) {
                ContextUtils.showToastById(ActivityStack.getInstance().getCurrentActivity(),
                        R.string.already_can_not_sub_anymore_text);
            }
        }

        @Override
        public void onCountChanged(int count) {

        }
    }

    public SubAndAddView(@NonNull Context context) {
        this(context, null);
    }

    public SubAndAddView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubAndAddView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the root's layout_* attributes are dropped before it is
        // added to this frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_sub_and_add, null);
        subView = view.findViewById(R.id.tv_sub);
        countView = view.findViewById(R.id.tv_count);
        addView = view.findViewById(R.id.tv_add);
        subContainer = view.findViewById(R.id.fl_sub_container);
        addContainer = view.findViewById(R.id.fl_add_container);
        // The listeners sit on the containers, not on the label TextViews, so onClick matches on
        // the container ids.
        addContainer.setOnClickListener(this);
        subContainer.setOnClickListener(this);
        addView(view);
    }

    private void increaseCount() {
        // At or past the maximum the count stays the same and only onReachMax fires.
        if (currentCount >= maxCount) {
            if (countChangeListener != null) {
                countChangeListener.onReachMax();
            }
            return;
        }
        currentCount++;
        // The count text is rewritten only when updateTextOnChange is on. The listener gets the
        // new count either way.
        if (updateTextOnChange) {
            countView.setText(String.valueOf(currentCount));
        }
        if (countChangeListener != null) {
            countChangeListener.onCountChanged(currentCount);
        }
    }

    private void decreaseCount() {
        // Refuses only when the count equals minCount, and then only onReachMin fires.
        if (currentCount == minCount) {
            if (countChangeListener != null) {
                countChangeListener.onReachMin();
            }
            return;
        }
        currentCount--;
        if (updateTextOnChange) {
            countView.setText(String.valueOf(currentCount));
        }
        if (countChangeListener != null) {
            countChangeListener.onCountChanged(currentCount);
        }
    }

    /**
     * A label gets the first colour when its bound is reached (minus at or below min, plus at or
     * above max) and the second colour otherwise.
     */
    private void updateButtonColors() {
        if (currentCount <= minCount) {
            subView.setTextColor(Color.parseColor("#bebebe"));
        } else {
            subView.setTextColor(Color.parseColor("#4a4a4a"));
        }
        if (currentCount >= maxCount) {
            addView.setTextColor(Color.parseColor("#bebebe"));
        } else {
            addView.setTextColor(Color.parseColor("#4a4a4a"));
        }
    }

    /**
     * Takes max first, then min. The start value is clamped into range; e.g. max 5, min 1 and
     * initial 9 give 5, with the plus label coloured as at its bound. This method always writes
     * the count text, whatever setAddAndSubNeedChangeUI chose. A max of 0 or less disables both
     * controls.
     */
    public void setCountRange(int max, int min, int initialCount) {
        this.maxCount = max;
        this.minCount = min;
        if (initialCount < minCount) {
            initialCount = minCount;
        }
        if (initialCount > maxCount) {
            initialCount = maxCount;
        }
        currentCount = initialCount;
        countView.setText(String.valueOf(initialCount));
        updateButtonColors();
        if (max <= 0) {
            setButtonsEnabled(false);
        } else {
            setButtonsEnabled(true);
        }
    }

    public int getCurrentCount() {
        return currentCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_sub_container:
                decreaseCount();
                // Recolours after every tap, including a refused one.
                updateButtonColors();
                break;
            case R.id.fl_add_container:
                increaseCount();
                updateButtonColors();
                break;
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        addContainer.setEnabled(enabled);
        subContainer.setEnabled(enabled);
    }

    public void setTryChangeCountListener(OnCountChangeListener listener) {
        this.countChangeListener = listener;
    }

    /**
     * When false, taps still change the count and notify the listener, but the count text keeps
     * its old value until setCountRange writes it.
     */
    public void setAddAndSubNeedChangeUI(boolean need) {
        this.updateTextOnChange = need;
    }

    public interface OnCountChangeListener {
        /**
         * called when reach max count
         */
        void onReachMax();

        /**
         * called when reach min count
         */
        void onReachMin();

        /**
         * Called with the new count after each successful step, not when setCountRange sets the
         * count.
         */
        void onCountChanged(int count);
    }

}
