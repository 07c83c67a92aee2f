package com.veldadex.mobimarketsim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kotlin.base.BaseVmFragment;
import com.kotlin.ui.order.aftersale.list.refund.RefundListFragment;
import com.kotlin.ui.order.aftersale.list.returngoods.ReturnGoodsListFragment;

/**
 * 售后服务的两个页签：0 = 退货，1 = 退款。
 * A page asked to refresh while it is not shown (or not yet created) reloads when it is selected.
 */
public class OrderTabAdapter extends FragmentTabAdapter {

    private final boolean[] pendingRefresh = new boolean[2];
    private int selectedPage = 0;

    public OrderTabAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        addFragment(new ReturnGoodsListFragment());
        addFragment(new RefundListFragment());
    }

    public void selectPage(int index) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        selectedPage = index;
        if (pendingRefresh[index]) {
            refresh(index);
        }
    }

    /**
     * Reloads the list of the given page now if it is shown; otherwise when it is next selected.
     */
    public void refresh(int index) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        Fragment page = fragments.get(index);
        if (index == selectedPage && page.isAdded() && page instanceof BaseVmFragment) {
            pendingRefresh[index] = false;
            ((BaseVmFragment<?>) page).loadData();
        } else {
            pendingRefresh[index] = true;
        }
    }
}
