/*
 * Watches the visible height of an activity's window after each global layout and treats a change
 * of more than 200 pixels as the soft keyboard showing or hiding, passing the size of the change
 * to the listener set by attach.
 */
package com.veldadex.mobimarketsim.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {
    private View decorView;
    /**
     * Visible height at the last reported change; 0 means no layout has been measured yet.
     */
    int lastHeight;

    private KeyboardListener listener;

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect current = new Rect();
                                decorView.getWindowVisibleDisplayFrame(current);
                                int currentHeight = current.height();
                                System.out.println(currentHeight+"");
                                // The first layout only records a baseline.
                                if (lastHeight == 0) {
                                    lastHeight = currentHeight;
                                    return;
                                }

                                if (lastHeight == currentHeight) {
                                    return;
                                }

                                // Example: 1800 then 1100 reports shown with 700 and stores 1100;
                                // going back to 1800 reports hidden with 700. Changes of 200 or
                                // less report nothing and keep the old baseline, so small steps
                                // add up against it.
                                if ((lastHeight - currentHeight) > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardShown(lastHeight - currentHeight);
                                    }
                                    lastHeight = currentHeight;
                                    return;
                                }

                                if ((currentHeight - lastHeight) > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardHidden(currentHeight - lastHeight);
                                    }
                                    lastHeight = currentHeight;
                                    return;
                                }
                            }
                        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The layout listener holds the watcher, so it stays alive without the caller keeping a
     * reference.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
