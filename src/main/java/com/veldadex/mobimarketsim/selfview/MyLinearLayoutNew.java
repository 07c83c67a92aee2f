package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;

import com.veldadex.mobimarketsim.event.FlagHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Flow of tags that can be folded to two rows. Whenever its tags need more than two rows it posts
 * a {@link FlagHolder} with true on the EventBus, so the page can show its fold/unfold toggle.
 */
public class MyLinearLayoutNew extends MyLinearLayout {
    private static final int FOLDED_ROWS = 2;

    private boolean reportedOverflow;
    private int reportedChildCount = -1;

    public MyLinearLayoutNew(Context context) {
        super(context);
        setMaxRows(FOLDED_ROWS);
    }

    public MyLinearLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxRows(FOLDED_ROWS);
    }

    public MyLinearLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxRows(FOLDED_ROWS);
    }

    /** true shows two rows at most; false shows every row. */
    public void setNeedFlod(boolean needFold) {
        setMaxRows(needFold ? FOLDED_ROWS : -1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean tooMany = getRowCount() > FOLDED_ROWS;
        int children = getChildCount();
        if (tooMany && (!reportedOverflow || children != reportedChildCount)) {
            post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new FlagHolder(true));
                }
            });
        }
        reportedOverflow = tooMany;
        reportedChildCount = children;
    }
}
