package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.image.ImageLoader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a store's goods list: the home section rows of ExposureAdapter. The row list can be
 * swapped without a notify, and the on-screen row of a view type can be looked up. With an
 * ImageLoader, image requests are paused while the list flings.
 */
public class StoreGoodsAdapter extends ExposureAdapter {

    public StoreGoodsAdapter(List<HomeItem> data, Context context, RecyclerView recyclerView, final ImageLoader imageLoader) {
        super(data, context, recyclerView, new FragmentDispatcher());
        if (imageLoader != null && recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        imageLoader.pause();
                    } else {
                        imageLoader.resume();
                    }
                }
            });
        }
    }

    /**
     * Uses the given list itself, so later changes to it show up here; null leaves an empty list.
     * The caller notifies the change.
     */
    public void setItems(List<HomeItem> items) {
        mData = items == null ? new ArrayList<HomeItem>() : items;
    }

    /**
     * The item view of the first attached row with this view type, or null when no such row is on
     * screen.
     */
    public View findViewByType(int viewType) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return null;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder != null && holder.getItemViewType() == viewType) {
                return child;
            }
        }
        return null;
    }
}
