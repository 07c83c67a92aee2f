/*
 * A text view that counts down once per second on a Handler bound to the constructing thread's
 * looper. By default it shows the remaining time through CountdownFormatter; it can instead report
 * to a supplied listener. startCountDown clears any pending tick, stores the time and the
 * listener, and posts the first tick one second later. Detaching cancels the pending tick, and
 * reattaching restarts from the stored time.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.utils.alarmUtils.CountdownFormatter;

public class CountDownTextView extends BazirimTextView {

    private Context context;


    /**
     * -1 means no countdown was ever started, and onAttachedToWindow skips resuming then.
     */
    private long remainingMillis = -1;
    private Handler handler=new Handler();
    private CountDownListener listener;

    public interface CountDownListener {

        void onStart(long millis);

        void onTick(long millis);

        void onFinish();
    }

    private Runnable tickRunnable=new Runnable() {
        @Override
        public void run() {
            // Each run takes a full second off. For example, 2500 ticks at 1500, then at 500, then
            // reaches -500 and finishes on the third run.
            remainingMillis = remainingMillis - 1000;
            if (remainingMillis <= 0) {
                listener.onFinish();
                handler.removeCallbacks(tickRunnable);
            } else {
                listener.onTick(remainingMillis);
                handler.postDelayed(this, 1000);
            }
        }
    };


    public CountDownTextView(Context context) {
        this(context, null);
        this.context=context;
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }



    public void startCountDown(long remainingMillis) {
        startCountDown(remainingMillis, new TextCountDownListener());
    }

    public void startCountDown(long remainingMillis, @NonNull CountDownListener listener) {
        // An explicit NullPointerException makes the failure happen here rather than at the first
        // tick.
        if (listener == null) {
            throw new NullPointerException("CountDownListener can not be null");
        }

        // Clears any tick from an earlier start, so two runnables never decrement the same
        // counter.
        handler.removeCallbacks(tickRunnable);

        this.remainingMillis = remainingMillis;
        this.listener = listener;
        this.listener.onStart(remainingMillis);
        if (remainingMillis <= 0) {
            this.listener.onFinish();
            handler.removeCallbacks(tickRunnable);
        } else {
            handler.postDelayed(tickRunnable, 1000);
        }

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A resumed countdown always uses a new TextCountDownListener, even if a custom listener
        // was given before.
        if (remainingMillis!=-1)
            startCountDown(remainingMillis);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tickRunnable);
    }

    private class TextCountDownListener implements CountDownListener {

        @Override
        public void onStart(long millis) {
            setVisibility(VISIBLE);
            setText(CountdownFormatter.formatCountdown(context, millis));
        }

        @Override
        public void onTick(long millis) {
            setText(CountdownFormatter.formatCountdown(context, millis));
        }

        @Override
        public void onFinish() {
            setVisibility(GONE);
        }
    }

}
