// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the exposure of a list of views. Each watched view, or each data-carrying view
 * ({@link IProvideExposureData}) inside it, is exposed while at least
 * {@code exposureValidAreaPercent} percent of its area is on screen; the position reported is the
 * index of the watched view in the list.
 *
 * <p>With a lifecycle owner, pausing the owner ends every exposure and resuming it checks again.
 * Layout passes trigger a check by themselves; scrolling containers the helper cannot see must call
 * {@link #onScroll()}.
 */
public class ViewExposureHelper<T> {

    private final List<View> views = new ArrayList<>();
    private final List<View> excludeViews = new ArrayList<>();
    private final ExposureTracker<T> tracker;

    public ViewExposureHelper(List<? extends View> viewList, int exposureValidAreaPercent,
                              IExposureStateChangeListener<T> exposureStateChangeListener) {
        this(viewList, exposureValidAreaPercent, exposureStateChangeListener, null, null);
    }

    public ViewExposureHelper(List<? extends View> viewList, int exposureValidAreaPercent,
                              IExposureStateChangeListener<T> exposureStateChangeListener,
                              LifecycleOwner lifecycleOwner) {
        this(viewList, exposureValidAreaPercent, exposureStateChangeListener, lifecycleOwner, null);
    }

    /**
     * @param excludeViewList views never reported, even when found inside a watched view
     */
    public ViewExposureHelper(List<? extends View> viewList, int exposureValidAreaPercent,
                              IExposureStateChangeListener<T> exposureStateChangeListener,
                              LifecycleOwner lifecycleOwner, List<? extends View> excludeViewList) {
        if (excludeViewList != null) {
            for (View view : excludeViewList) {
                if (view != null) {
                    excludeViews.add(view);
                }
            }
        }
        tracker = new ExposureTracker<T>(exposureValidAreaPercent, exposureStateChangeListener,
                lifecycleOwner) {
            @Override
            void collectCandidates(List<Candidate> out) {
                for (int i = 0; i < views.size(); i++) {
                    findProviders(views.get(i), i, out);
                }
            }

            @Override
            boolean isExcluded(View view) {
                return excludeViews.contains(view);
            }
        };
        if (viewList != null) {
            for (View view : viewList) {
                addViewToRecordExposure(view);
            }
        }
    }

    /** Watches one more view; its position is its index in the list. */
    public void addViewToRecordExposure(View view) {
        if (view == null || views.contains(view)) {
            return;
        }
        views.add(view);
        tracker.watchLayoutOf(view);
        tracker.scheduleCheck();
    }

    /** The watched views scrolled: checks their exposure again. */
    public void onScroll() {
        tracker.check();
    }

    /** The page became visible: checks the exposure again. */
    public void onVisible() {
        tracker.setPageVisible(true);
    }

    /** The page became invisible: ends every exposure until {@link #onVisible()}. */
    public void onInvisible() {
        tracker.setPageVisible(false);
    }

    /**
     * Something changed the layout (a view shown, hidden or re-bound): checks now and again after
     * the next layout pass.
     */
    public void recheckExposure() {
        tracker.check();
        tracker.scheduleCheck();
    }
}
