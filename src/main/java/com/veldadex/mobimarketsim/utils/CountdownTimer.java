/*
 * Runs one process-wide, one-second countdown on a java.util.Timer background thread and reports
 * each remaining value to a listener until the count passes zero. All state is static, so a new
 * start replaces the previous countdown. Pause and resume only gate ticks without stopping the
 * timer, and setRemaining can shift the count mid-run.
 */
package com.veldadex.mobimarketsim.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    private static volatile int remaining;
    private static Timer timer;
    private static TickListener listener;
    private static TimerTask task;
    private static volatile boolean paused = false;

    //停止
    public static void stop(){
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer = null;
        }

    }
    //暂停
    public static void pause() {
        paused = true;
    }
    //开始
    public static void resume() {
        paused = false;
    }

    /**
     * 开始
     * @param initialTime -----初始时间时长
     * @param listener --------时间回调
     */
    public static void start(int initialTime, TickListener listener) {
        // The paused flag is left as it is, so a countdown started while paused emits nothing
        // until resume.
        stop();
        CountdownTimer.remaining = initialTime;
        timer = new Timer();
        CountdownTimer.listener = listener;
        task = new TimerTask() {
            @Override
            public void run() {
                // Example: start(3) reports 3 at once, then 2, 1 and 0 a second apart; the
                // decrement after 0 gives -1, which ends the task.
                if (!paused) {
                    CountdownTimer.listener.onTick(remaining);
                    synchronized (CountdownTimer.class) {
                        remaining--;
                    }
                    if (remaining < 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        task.cancel();
                    }
                }
            }
        };
        timer.schedule(task, 0, 1000); // 每秒执行一次
    }

    /**
     * 设置剩余间隔时间
     * @param remainingTime
     */
    public static synchronized void setRemaining(int remainingTime){
        remaining=remainingTime;
    }

    public interface TickListener {
        void onTick(int secondsUntilFinished);
    }
}
