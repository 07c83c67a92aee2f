/*
 * Counts down whole seconds by reposting a Runnable to an Android Handler every second and passing
 * each remaining value and its formatted text to a listener. start reports the initial value, each
 * tick decrements first, and onFinished fires on the run after zero is reached.
 */
package com.veldadex.mobimarketsim.utils;

import android.os.Handler;

import com.veldadex.mobimarketsim.utils.alarmUtils.CountdownFormatter;

public class HandlerCountdown {
    private long secondsLeft;
    private CountdownListener listener;

    /**
     * The no-argument Handler binds to the creating thread's Looper, so construct this on such a
     * thread; every callback runs there.
     */
    private Handler handler = new Handler();

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                listener.onFinished();
                handler.removeCallbacks(this);
                return;
            }

            secondsLeft--;

            // 格式化剩余时间
            String formatted = CountdownFormatter.formatDuration(secondsLeft * 1000);
            listener.onTick(formatted, secondsLeft);

            handler.postDelayed(this, 1000);
        }
    };

    public HandlerCountdown(long seconds, CountdownListener listener) {
        this.secondsLeft = seconds;
        this.listener = listener;
    }

    public void start() {
        // Zero or negative input finishes at once, with no onStart.
        if (secondsLeft <= 0) {
            listener.onFinished();
            return;
        }
        String formatted = CountdownFormatter.formatDuration(secondsLeft * 1000);
        listener.onStart(formatted, secondsLeft);
        handler.postDelayed(tickRunnable, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }

    public interface CountdownListener {
        void onStart(String formatTime, long remainingSeconds); // 开始时触发，带初始化时间

        void onTick(String formatTime, long remainingSeconds);

        void onFinished();
    }
}
