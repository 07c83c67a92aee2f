package com.veldadex.mobimarketsim.selfview.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Shower of gold coins falling from the top edge while it runs: each coin falls at its own speed
 * and turns as it falls, and starts again at the top once it has left the bottom.
 * {@link #start()} begins the shower, {@link #stop()} ends it and clears the view.
 */
public class AnimationView extends View {
    private static final int COIN_COLOR = 0xFFFFC21A;
    private static final int COIN_EDGE_COLOR = 0xFFE59A00;

    private final Random random = new Random();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 20;
    private float[] x = new float[0];
    private float[] y = new float[0];
    private float[] speed = new float[0];
    private float[] size = new float[0];
    private float[] angle = new float[0];
    private float[] spin = new float[0];
    private ValueAnimator ticker;
    private long lastFrame;

    public AnimationView(Context context) {
        this(context, null);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(COIN_COLOR);
        edgePaint.setColor(COIN_EDGE_COLOR);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Number of coins in the shower. */
    public void setCount(int count) {
        this.count = Math.max(0, count);
    }

    public void start() {
        stop();
        int n = count;
        x = new float[n];
        y = new float[n];
        speed = new float[n];
        size = new float[n];
        angle = new float[n];
        spin = new float[n];
        for (int i = 0; i < n; i++) {
            reset(i, true);
        }
        lastFrame = 0;
        ticker = ValueAnimator.ofFloat(0f, 1f);
        ticker.setDuration(1000);
        ticker.setRepeatCount(ValueAnimator.INFINITE);
        ticker.setInterpolator(new LinearInterpolator());
        ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = SystemClock.uptimeMillis();
                float seconds = lastFrame == 0 ? 0f : (now - lastFrame) / 1000f;
                lastFrame = now;
                step(Math.max(0f, Math.min(seconds, 0.1f)));
                invalidate();
            }
        });
        ticker.start();
    }

    public void stop() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        x = new float[0];
        invalidate();
    }

    /** Puts particle i back above the top edge. */
    protected void reset(int i, boolean spread) {
        float density = getResources().getDisplayMetrics().density;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        size[i] = (14 + random.nextFloat() * 14) * density;
        x[i] = random.nextFloat() * Math.max(1, width - size[i]);
        y[i] = -size[i] - (spread ? random.nextFloat() * getHeightOrScreen() : random.nextFloat() * size[i]);
        speed[i] = (120 + random.nextFloat() * 240) * density;
        angle[i] = random.nextFloat() * 360f;
        spin[i] = random.nextFloat() * 180f - 90f;
    }

    private int getHeightOrScreen() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** Moves every particle on by seconds. */
    protected void step(float seconds) {
        int height = getHeightOrScreen();
        for (int i = 0; i < x.length; i++) {
            y[i] += speed[i] * seconds;
            angle[i] += spin[i] * seconds;
            x[i] += horizontalDrift(i, seconds);
            if (y[i] > height) {
                reset(i, false);
            }
        }
    }

    /** Sideways movement of particle i in this step; none for a plain fall. */
    protected float horizontalDrift(int i, float seconds) {
        return 0f;
    }

    protected float getParticleAngle(int i) {
        return angle[i];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < x.length; i++) {
            float r = size[i] / 2f;
            canvas.save();
            canvas.translate(x[i] + r, y[i] + r);
            canvas.rotate(getParticleAngle(i));
            // A turning coin: its width follows the turn, seen edge-on now and then.
            float squeeze = Math.max(0.15f, Math.abs((float) Math.cos(Math.toRadians(angle[i]))));
            canvas.scale(squeeze, 1f);
            canvas.drawCircle(0, 0, r, fillPaint);
            canvas.drawCircle(0, 0, r * 0.8f, edgePaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        super.onDetachedFromWindow();
    }
}
