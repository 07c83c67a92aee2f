/*
 * A vertical container that creates its hint rows and passes incoming hints to a dispatcher. init
 * has to run before addHint, because the dispatcher is only created there. setViewCount only takes
 * effect if it is called before init.
 */
package com.veldadex.mobimarketsim.utils.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HintView extends LinearLayout {
    HintDispatcher dispatcher;
    private int viewCount = 1;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        dispatcher = new HintDispatcher();
        setOrientation(VERTICAL);
        addHintViews();
    }

    private void addHintViews() {
        for (int i = 0; i < viewCount; i++) {
            HintFrameLayout layout = new HintFrameLayout(getContext());
            // Rows start invisible, and the slide-in listener in HintFrameLayout shows them.
            layout.setVisibility(INVISIBLE);
            dispatcher.registerView(layout);
            addView(layout);
        }
    }

    public void setViewCount(int viewCount) {
        // At least one row is required so the dispatcher always has a row it can use.
        if (viewCount < 1) {
            throw new IllegalArgumentException("viewCount 不能小于1");
        }
        this.viewCount = viewCount;
    }

    public void addHint(HintModel model) {
        dispatcher.enqueue(model);
    }

}
