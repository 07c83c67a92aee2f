package com.veldadex.mobimarketsim;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds (replies from the loopback stand-in arrive on other threads); gives up
 * after 30 s (slow CI machines). With ShadowChoreographer paused (screens whose animations never end), the clock runs
 * on a frame (16 ms) a step, so each step draws one frame instead of idling through endless ones.
 */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (ShadowChoreographer.isPaused()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
    }

    /** Until one of the toasts shown reads the message. */
    public static void toasted(String message) throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .map(t -> t.getView() == null ? null : t.getView().findViewById(R.id.tvToastContent))
                .anyMatch(v -> v instanceof TextView && message.contentEquals(((TextView) v).getText())));
    }
}
