package com.veldadex.mobimarketsim.selfview.refreshview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView adapter for lists inside an XRefreshView: subclasses give the data rows, and the
 * adapter adds the custom load-more view (if one is set) as one extra row at the end, spanning
 * the full width in grids. The XRefreshView drives that view when it is a FooterCallback.
 */
public abstract class RefreshRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** View type of the load-more row; data rows use the types of getAdapterItemViewType. */
    protected static final int VIEW_TYPE_FOOTER = -404;

    private View customLoadMoreView;

    /** Number of data rows, without the load-more row. */
    public abstract int getAdapterItemCount();

    /** Wraps the load-more view in a holder of this adapter's type. */
    public abstract VH createHolderForView(View view);

    public abstract VH createViewHolder(ViewGroup parent, int viewType, boolean hasFooter);

    public abstract void bindViewHolder(VH holder, int position, boolean isFooter);

    /** View type of a data row; 0 unless a subclass says otherwise. */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setCustomLoadMoreView(View view) {
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        boolean had = customLoadMoreView != null;
        customLoadMoreView = view;
        if (had != (view != null)) {
            notifyDataSetChanged();
        } else if (view != null) {
            notifyItemChanged(getAdapterItemCount());
        }
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public boolean isFooter(int position) {
        return customLoadMoreView != null && position == getAdapterItemCount();
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return getAdapterItemViewType(position);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER && customLoadMoreView != null) {
            if (customLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            return createHolderForView(customLoadMoreView);
        }
        return createViewHolder(parent, viewType, customLoadMoreView != null);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (isFooter(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        bindViewHolder(holder, position, false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return old == null ? 1 : old.getSpanSize(position);
                }
            });
        }
    }
}
