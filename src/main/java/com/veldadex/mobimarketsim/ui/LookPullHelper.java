/*
 * Tells a PullableLayout whether the rv_look list inside the given root view may be pulled.
 * Pulling down is allowed only when the list is scrolled to its top, and pulling up is never
 * allowed.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.PullableLayout;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;

public class LookPullHelper implements PullableLayout.PullableContent {

    private StaggeredRecyclerView recyclerView;

    private Context context;


    private View rootView = null;


    public LookPullHelper(Context context, View rootView) {


        this.context = context;

        this.rootView = rootView;

        // Looked up once here. If the id is absent, the field is null and isViewAtTop returns
        // false.
        recyclerView = rootView.findViewById(R.id.rv_look);

    }

    @Override
    public boolean canPullDown() {
        return isViewAtTop(recyclerView);
    }

    @Override
    public boolean canPullUp() {
        return false;
    }


    @Override
    public View getRootView() {
        return rootView;
    }


    /**
     * Handles linear and staggered layout managers; any other manager, or a null view, gives
     * false.
     */
    private static boolean isViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                final int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // 获取第一个可见项的顶部位置
                View firstVisibleItemView = recyclerView.getChildAt(0);
                // With no child laid out, as in an empty list, the list counts as being at its
                // top.
                if (firstVisibleItemView != null) {
                    if (firstVisibleItemPosition == 0) {
                        int topMargin = ((ViewGroup.MarginLayoutParams) firstVisibleItemView.getLayoutParams()).topMargin;
                        final int firstVisibleItemTop = firstVisibleItemView.getTop();
                        // The item is at the top when its top edge has not moved above its margin:
                        // with topMargin 8, a top of 8 gives true and a top of -20 gives false.
                        if (firstVisibleItemTop >= topMargin) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            }
            // A StaggeredGridLayoutManager is not a LinearLayoutManager, so at most one of these
            // two branches runs.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // 获取第一个可见项的位置
                int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                // Passing null makes the manager allocate an array with one entry per span; only
                // the first span's position is checked.
                final int firstVisibleItemPosition = firstVisibleItemPositions[0];
                // 获取第一个可见项的顶部位置
                View firstVisibleItemView = recyclerView.getChildAt(0);
                if (firstVisibleItemView != null) {
                    // 如果第一个可见项是第一个位置，并且其顶部位置不小于其上外边距，则认为已经滚动到了顶部
                    if (firstVisibleItemPositions.length > 0) {
                        if (firstVisibleItemPosition == 0) {
                            int topMargin = ((ViewGroup.MarginLayoutParams) firstVisibleItemView.getLayoutParams()).topMargin;
                            final int firstVisibleItemTop = firstVisibleItemView.getTop();
                            if (firstVisibleItemTop >= topMargin) {
                                return true;
                            }
                        }
                    }
                } else {
                    // As in the linear case, having no child laid out counts as being at the top.
                    return true;
                }
            }
        }
        return false;
    }

}
