// Stands in for the zijunlin QR-capture library (built on ZXing, not served here): written from this app's calls.
package com.zijunlin.Zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the capture activity after five minutes without activity, to save the battery. The
 * countdown starts on construction and restarts on each {@link #onActivity()}.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** Restarts the countdown. */
    public void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /** Cancels the countdown for good. */
    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
