// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Tracks the exposure of a RecyclerView's items. In each item on screen, the item view or the
 * data-carrying views inside it ({@link IProvideExposureData}) are exposed while at least
 * {@code exposureValidAreaPercent} percent of their area is on screen; the position reported is
 * the item's adapter position.
 *
 * <p>The list's own scrolling and layout are followed; when the list moves with an outer
 * scrolling container, call {@link #onScroll()}. With a lifecycle owner, pausing the owner ends
 * every exposure and resuming it checks again.
 */
public class RecyclerViewExposureHelper<T> {

    private final RecyclerView recyclerView;
    private final ExposureTracker<T> tracker;

    public RecyclerViewExposureHelper(RecyclerView recyclerView, int exposureValidAreaPercent,
                                      IExposureStateChangeListener<T> exposureStateChangeListener) {
        this(recyclerView, exposureValidAreaPercent, exposureStateChangeListener, null);
    }

    public RecyclerViewExposureHelper(RecyclerView recyclerView, int exposureValidAreaPercent,
                                      IExposureStateChangeListener<T> exposureStateChangeListener,
                                      LifecycleOwner lifecycleOwner) {
        this.recyclerView = recyclerView;
        tracker = new ExposureTracker<T>(exposureValidAreaPercent, exposureStateChangeListener,
                lifecycleOwner) {
            @Override
            void collectCandidates(List<Candidate> out) {
                RecyclerView list = RecyclerViewExposureHelper.this.recyclerView;
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    int position = list.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        findProviders(child, position, out);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                tracker.check();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(@NonNull View view) {
                        tracker.scheduleCheck();
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(@NonNull View view) {
                        tracker.scheduleCheck();
                    }
                });
        tracker.watchLayoutOf(recyclerView);
        tracker.scheduleCheck();
    }

    /** The list moved with an outer container: checks the items again. */
    public void onScroll() {
        tracker.check();
    }

    /** The page became visible: checks the items again. */
    public void onVisible() {
        tracker.setPageVisible(true);
    }

    /** The page became invisible: ends every exposure until {@link #onVisible()}. */
    public void onInvisible() {
        tracker.setPageVisible(false);
    }
}
