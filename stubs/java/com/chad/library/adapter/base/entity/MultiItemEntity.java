// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): written from this app's calls.
package com.chad.library.adapter.base.entity;

/**
 * A list row that tells a multi-type adapter which kind of row it is.
 */
public interface MultiItemEntity {

    /** The view type of this row; adapters pick the layout / provider by it. */
    int getItemType();
}
