/*
 * Triggers paged loading as a RecyclerView nears its end. Each scroll compares the layout
 * manager's item count and first visible position, and once the previous load has added items it
 * calls onLoadMore with the next page number.
 */
package com.veldadex.mobimarketsim.callback;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    //记录总数
    private int totalItemCount;
    //可见的item
    private int visibleItemCount;
    //首个可见的item
    private int firstVisibleItem;
    //页码，初始加载的时候默认为1，因此这里就从2开始为下一页
    private int page = 1;
    /**
     * Item count seen when the last load finished; loading clears only once the count grows past
     * it, so a load that adds nothing never requests another page.
     */
    private int previousTotal = 0;
    //是否正在加载，避免重复加载
    private boolean loading = true;
    //布局管理器
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: 20 items, 5 visible and first visible 15 gives 15 <= 15, so page 2 is requested
        // and loading is set again.
        if (!loading && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
            page++;
            this.onLoadMore(page);
            loading = true;
        }
    }

    /**
     * 加载数据的方法在这个方法中
     */
    public abstract void onLoadMore(int currentPage);
}
