package com.kotlin.ui.search.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a {@link TagFlowLayout}: one tag view per item, built by {@link #getView}.
 */
public abstract class FlowLayoutAdapter<T> {
    private final List<T> data;
    private Runnable onDataChanged;

    public FlowLayoutAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Set by the {@link TagFlowLayout} that shows this adapter. */
    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    /** Rebuilds the tags of the layout showing this adapter, e.g. after its maxLine changed. */
    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    /** Builds the tag view of the item at position. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
