// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Shared work of the two exposure helpers: finds the data-carrying views, measures how much of each
 * is on screen and reports start/end of exposure to the listener.
 *
 * <p>While the page is invisible (after {@code onInvisible()}, or while the lifecycle owner is
 * paused) nothing is exposed; every running exposure is ended when the page goes invisible, and the
 * views are checked again when it becomes visible.
 */
abstract class ExposureTracker<T> {

    /** One data-carrying view found on screen. */
    static final class Candidate {
        final Object data;
        final int position;
        final View view;

        Candidate(Object data, int position, View view) {
            this.data = data;
            this.position = position;
            this.view = view;
        }
    }

    /** Identity of an exposure: the same data at the same position. */
    private static final class Key {
        final Object data;
        final int position;

        Key(Object data, int position) {
            this.data = data;
            this.position = position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;
            Key key = (Key) o;
            return position == key.position && Objects.equals(data, key.data);
        }

        @Override
        public int hashCode() {
            return Objects.hash(data, position);
        }
    }

    private final int exposureValidAreaPercent;
    private final IExposureStateChangeListener<T> listener;
    private final LifecycleOwner lifecycleOwner;
    private final Map<Key, Candidate> inExposure = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect rect = new Rect();
    private final List<View> layoutWatched = new ArrayList<>();
    private boolean pageVisible;
    private boolean released;
    private boolean checkPending;

    private final Runnable pendingCheck = new Runnable() {
        @Override
        public void run() {
            checkPending = false;
            check();
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scheduleCheck();
                }
            };

    private final View.OnAttachStateChangeListener attachListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    scheduleCheck();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    scheduleCheck();
                }
            };

    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                setPageVisible(true);
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                setPageVisible(false);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                release();
            }
        }
    };

    ExposureTracker(int exposureValidAreaPercent, IExposureStateChangeListener<T> listener,
                    LifecycleOwner lifecycleOwner) {
        this.exposureValidAreaPercent = Math.max(0, Math.min(100, exposureValidAreaPercent));
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner == null) {
            pageVisible = true;
        } else {
            pageVisible = lifecycleOwner.getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.RESUMED);
            // Catch-up events for an owner already resumed arrive right here.
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /** Adds the data-carrying views currently on screen, in order. */
    abstract void collectCandidates(List<Candidate> out);

    /** Whether a data-carrying view found under a watched view is left out. */
    boolean isExcluded(View view) {
        return false;
    }

    /** Re-checks the exposure whenever the layout of this view's window changes. */
    final void watchLayoutOf(View view) {
        if (view == null || layoutWatched.contains(view) || released) {
            return;
        }
        layoutWatched.add(view);
        view.addOnAttachStateChangeListener(attachListener);
        if (view.isAttachedToWindow()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    final boolean isPageVisible() {
        return pageVisible;
    }

    final void setPageVisible(boolean visible) {
        if (released) {
            return;
        }
        pageVisible = visible;
        if (visible) {
            check();
        } else {
            endAll();
        }
    }

    /** Runs {@link #check()} once on the main thread after the current work. */
    final void scheduleCheck() {
        if (checkPending || released) {
            return;
        }
        checkPending = true;
        handler.post(pendingCheck);
    }

    /** Compares what is exposed now with what was exposed before and reports the changes. */
    final void check() {
        if (released) {
            return;
        }
        if (!pageVisible) {
            endAll();
            return;
        }
        List<Candidate> candidates = new ArrayList<>();
        collectCandidates(candidates);
        Map<Key, Candidate> now = new LinkedHashMap<>();
        for (Candidate candidate : candidates) {
            if (candidate.data != null && isExposed(candidate.view)) {
                now.put(new Key(candidate.data, candidate.position), candidate);
            }
        }
        List<Candidate> ended = new ArrayList<>();
        Iterator<Map.Entry<Key, Candidate>> it = inExposure.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Key, Candidate> entry = it.next();
            if (!now.containsKey(entry.getKey())) {
                ended.add(entry.getValue());
                it.remove();
            }
        }
        List<Candidate> started = new ArrayList<>();
        for (Map.Entry<Key, Candidate> entry : now.entrySet()) {
            if (!inExposure.containsKey(entry.getKey())) {
                inExposure.put(entry.getKey(), entry.getValue());
                started.add(entry.getValue());
            }
        }
        notifyAll(ended, false);
        notifyAll(started, true);
    }

    /** Ends every running exposure. */
    final void endAll() {
        if (inExposure.isEmpty()) {
            return;
        }
        List<Candidate> ended = new ArrayList<>(inExposure.values());
        inExposure.clear();
        notifyAll(ended, false);
    }

    /** Ends every exposure and stops watching the lifecycle and the layouts. */
    final void release() {
        if (released) {
            return;
        }
        endAll();
        released = true;
        pageVisible = false;
        handler.removeCallbacks(pendingCheck);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        for (View view : layoutWatched) {
            view.removeOnAttachStateChangeListener(attachListener);
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutWatched.clear();
    }

    @SuppressWarnings("unchecked")
    private void notifyAll(Collection<Candidate> candidates, boolean start) {
        if (listener == null) {
            return;
        }
        for (Candidate candidate : candidates) {
            listener.onExposureStateChange((T) candidate.data, candidate.position, start);
        }
    }

    /**
     * Adds the data-carrying views at or under {@code view}. A data-carrying view with data stops
     * the search on its branch; one without data is searched through.
     */
    final void findProviders(View view, int position, List<Candidate> out) {
        if (view == null || isExcluded(view)) {
            return;
        }
        if (view instanceof IProvideExposureData) {
            Object data = ((IProvideExposureData) view).provideData();
            if (data != null) {
                out.add(new Candidate(data, position, view));
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findProviders(group.getChildAt(i), position, out);
            }
        }
    }

    /** Whether at least the set percentage of the view's area is on screen (any pixel at 0). */
    private boolean isExposed(View view) {
        if (!view.isAttachedToWindow() || view.getWindowVisibility() != View.VISIBLE
                || !view.isShown()) {
            return false;
        }
        long width = view.getWidth();
        long height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visibleArea = (long) rect.width() * rect.height();
        if (visibleArea <= 0) {
            return false;
        }
        return visibleArea * 100 >= exposureValidAreaPercent * width * height;
    }
}
