package com.veldadex.mobimarketsim;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Finds views the way a user sees them: in the laid-out window, shown, by text or id. */
public final class Views {
    private Views() {
    }

    public static Predicate<View> text(String s) {
        return v -> v instanceof TextView && v.isShown() && s.contentEquals(((TextView) v).getText());
    }

    /** The first view under root that matches, after laying its window out on a phone-sized screen. */
    public static View find(View root, Predicate<View> match) {
        View decor = root.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return walk(root, match);
    }

    /** The row of a list that shows the text. */
    public static View row(View list, String s) {
        View v = find(list, text(s));
        assertNotNull(s, v);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** The view with that id under root, shown with a tap's size. */
    public static View seen(View root, int id) {
        View v = find(root, x -> x.getId() == id && x.isShown() && x.getWidth() > 0 && x.getHeight() > 0);
        assertNotNull(root.getResources().getResourceEntryName(id) + " is not seen", v);
        return v;
    }

    /** The first view under v that matches, as the views stand. */
    public static View walk(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = walk(((ViewGroup) v).getChildAt(i), match);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** v or the nearest of its parents that takes a click: the row a user taps when touching v's text. */
    public static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** Taps the middle of a shown view as a finger would: the touch goes to its window, which hands it to whatever takes it there. */
    public static void tap(View seen) {
        int[] at = new int[2];
        seen.getLocationInWindow(at);
        float x = at[0] + seen.getWidth() / 2f, y = at[1] + seen.getHeight() / 2f;
        View decor = seen.getRootView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger swipe up the middle of the screen from y 1500 to 300, let run out for a second. */
    public static void swipeUp(View screen) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        for (int y = 1400; y >= 300; y -= 100) screen.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 540, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 540, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
