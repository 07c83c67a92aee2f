package com.veldadex.mobimarketsim.selfview.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * Vertical marquee: shows the rows of a {@link MarqueeAdapter} one at a time and every interval
 * slides the next one up into view, round and round. With a single row it just shows it.
 */
public class XMarqueeView extends ViewFlipper implements MarqueeAdapter.DataObserver {
    private static final int DEFAULT_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private MarqueeAdapter<?> adapter;

    public XMarqueeView(Context context) {
        this(context, null);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(DEFAULT_INTERVAL);
        setInAnimation(slide(1f, 0f, 0f, 1f));
        setOutAnimation(slide(0f, -1f, 1f, 0f));
    }

    private static Animation slide(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(ANIM_DURATION);
        return set;
    }

    public void setAdapter(MarqueeAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setDataObserver(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataObserver(this);
        }
        rebuild();
    }

    public MarqueeAdapter<?> getAdapter() {
        return adapter;
    }

    /** Time each row stays in view, in ms. */
    public void setInterval(int millis) {
        setFlipInterval(millis);
    }

    @Override
    public void onChanged() {
        rebuild();
    }

    private void rebuild() {
        stopFlipping();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.createItemView(this);
            adapter.bindItemView(this, item, i);
            addView(item);
        }
        if (count > 1) {
            startFlipping();
        }
    }
}
