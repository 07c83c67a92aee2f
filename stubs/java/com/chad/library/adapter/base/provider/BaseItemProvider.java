// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): written from this app's calls.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;

import java.util.List;

/**
 * Binds one view type of a {@code MultipleItemRvAdapter}. The view type and layout come from the
 * class's {@link ItemProviderTag}. The adapter fills in {@link #mContext} and {@link #mData} before
 * each bind.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    /** The view type from @ItemProviderTag. */
    public int viewType() {
        return tag().viewType();
    }

    /** The layout from @ItemProviderTag. */
    public int layout() {
        return tag().layout();
    }

    private ItemProviderTag tag() {
        ItemProviderTag tag = getClass().getAnnotation(ItemProviderTag.class);
        if (tag == null) {
            throw new IllegalStateException(getClass().getName() + " has no @ItemProviderTag");
        }
        return tag;
    }

    /** Binds the item at position (counted among the adapter's items) to its row. */
    public abstract void convert(V helper, T data, int position);

    /** A tap on the row, when the adapter has no OnItemClickListener. */
    public void onClick(V helper, T data, int position) {
    }

    /** A long press on the row; true consumes it. */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
