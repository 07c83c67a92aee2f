/*
 * Infers the soft keyboard state from layout changes of a root view and reports it to the
 * registered listeners. On each global layout pass it compares the root view's height with the
 * height of the visible window frame. A gap above 300 px switches the state to shown and reports
 * the gap as the height, and a gap below 300 switches it to hidden. Only a change of state
 * notifies listeners, so repeated passes in the same state stay silent.
 */
package com.veldadex.mobimarketsim.utils.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    private final View rootView;
    private final List<KeyboardListener> listeners;
    private int keyboardHeight;
    private boolean keyboardShown;

    public KeyboardWatcher(View root) {
        this(root, false);
    }

    public KeyboardWatcher(View root, boolean isShow) {
        this.listeners = new LinkedList<KeyboardListener>();
        this.rootView = root;
        // The starting state; passing true means the first small gap reports the keyboard as
        // hidden.
        keyboardShown = isShow;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    @Override
    public void onGlobalLayout() {
        final Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        final View rootV = rootView.getRootView();
        final int screenHeight = rootV.getHeight();
        // For example, a root height of 2000 with a visible frame 1200 tall gives 800, which is
        // over 300, so the keyboard is reported shown with height 800.
        final int heightDiff = screenHeight - (rect.bottom - rect.top);

        final int minDiff = 300;
        // A gap of exactly 300 changes nothing in either direction.
        if (!keyboardShown && heightDiff > minDiff) {
            keyboardShown = true;
            notifyShown(heightDiff);
        } else if (keyboardShown && heightDiff < minDiff) {
            keyboardShown = false;
            notifyHidden();
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void removeListener(KeyboardListener l) {
        listeners.remove(l);
    }

    public void addListener(final KeyboardListener l) {
        listeners.add(l);
    }

    private void notifyShown(final int height) {
        // Updated only when the keyboard is shown, so it keeps the last height after the keyboard
        // hides.
        keyboardHeight = height;
        for (final KeyboardListener l : listeners) {
            // Null entries in the list are skipped.
            if (l != null)
                l.onKeyboardShown(height);
        }
    }

    private void notifyHidden() {
        for (final KeyboardListener l : listeners) {
            if (l != null)
                l.onKeyboardHidden();
        }
    }
}
