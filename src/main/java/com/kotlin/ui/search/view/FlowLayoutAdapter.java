package com.kotlin.ui.search.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a {@link TagFlowLayout}: one tag view per item, built by {@link #getView}.
 */
public abstract class FlowLayoutAdapter<T> {
    private final List<T> data;

    public FlowLayoutAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Builds the tag view of the item at position. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
