package com.veldadex.mobimarketsim.selfview.anim;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Coin shower whose coins sway from side to side as they fall, as if shaken loose.
 */
public class ShakeView extends AnimationView {
    private float time;

    public ShakeView(Context context) {
        super(context);
    }

    public ShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Number of coins in the shower. */
    public void setItemCount(int count) {
        setCount(count);
    }

    @Override
    protected void step(float seconds) {
        time += seconds;
        super.step(seconds);
    }

    @Override
    protected float horizontalDrift(int i, float seconds) {
        float density = getResources().getDisplayMetrics().density;
        // Each coin sways with its own phase: about one swing a second, 40dp/s at most.
        return (float) Math.sin(time * 6f + i) * 40f * density * seconds;
    }
}
