/*
 * Supplies an effectively endless run of identical item_scroll rows: the count is
 * Integer.MAX_VALUE and binding changes nothing, so every row looks as its layout defines.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;

public class ScrollAdapter extends RecyclerView.Adapter<ScrollAdapter.ScrollViewHolder> {

    @Override
    public ScrollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scroll, parent, false);
        return new ScrollViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScrollViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With Integer.MAX_VALUE rows, scrolling does not reach an end in practice, and no data
        // backs the rows.
        return Integer.MAX_VALUE;
    }

    public class ScrollViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ScrollViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_bg);
        }
    }
}
