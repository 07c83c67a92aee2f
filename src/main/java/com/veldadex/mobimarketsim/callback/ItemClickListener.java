/*
 * Callback reporting a click on a RecyclerView item's holder and position.
 */
package com.veldadex.mobimarketsim.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClick(RecyclerView.ViewHolder holder, int pos);
}
