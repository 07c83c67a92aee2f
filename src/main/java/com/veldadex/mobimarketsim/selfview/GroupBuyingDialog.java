/*
 * Lists the open teams of one group purchase in a pull-to-refresh list and lets the user join one
 * through a separate GroupBuyDialog. loadGoods fetches the list by group_purchase_id and shows
 * this dialog on the first successful reply. It then builds a GroupBuyingAdapter whose buy click
 * hands the chosen team to the join dialog. This dialog closes once that join dialog is shown. A
 * loading flag blocks overlapping requests. An empty or unparsable reply, or an expiry reported by
 * the adapter, swaps the list for the empty layout.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GroupBuyingAdapter;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.http.HttpClient;
import com.veldadex.mobimarketsim.model.GroupListBean;
import com.veldadex.okhttputils.json.JsonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GroupBuyingDialog extends BaseDialog {


    private XListView listView;
    /**
     * Set before each request and cleared in the error path and in both success branches; a call
     * made while it is set returns at once.
     */
    private boolean loading = false;
    private GroupBuyingAdapter adapter;
    private String groupPurchaseId;
    /**
     * Passed unchanged, together with the listener, to each new GroupBuyDialog.
     */
    private int position;
    /**
     * Recreated on every loadGoods call, so buy clicks go to the dialog made for the latest fetch.
     */
    private GroupBuyDialog goodsDialog;

    private GroupBuyDialog.GroupBuyListener listener;
    private LinearLayout emptyLayout;

    public GroupBuyingDialog(Context context, String groupPurchaseId, int position, GroupBuyDialog.GroupBuyListener listener) {
        super(context);
        this.groupPurchaseId = groupPurchaseId;
        this.position = position;
        this.listener = listener;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter exists only after a non-empty reply, hence the null check before calling its
        // stopRefresh.
        if (adapter != null)
            adapter.stopRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_buying);
        setCanceledOnTouchOutside(true);

        listView = findViewById(R.id.group_buy_list);
        emptyLayout = findViewById(R.id.empty_layout);
        // Load-more is turned off, so only a pull-down refresh calls loadGoods again.
        listView.setPullLoadEnable(false);
        updateRefreshTime();
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh()
            {
                // The pull header is closed at once, before the new request finishes, not when the
                // reply arrives.
                listView.stopRefresh();
                loadGoods();
            }

            @Override
            public void onLoadMore()
            {

            }
        });
    }

    private void updateRefreshTime()
    {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes are padded to two digits, so 9 h 5 min shows as "9:05" rather than "9:5"; the
        // hour is not padded.
        String time = calendar.get(Calendar.HOUR_OF_DAY)+":"+(minute < 10 ? "0" : "")+minute;
        listView.setRefreshTime(time);
    }

    public void loadGoods()
    {
        if (loading) {
            return;
        }
        goodsDialog = new GroupBuyDialog(getContext(), position, listener);
        loading = true;

        Map<String, String> params = new HashMap<>();
        params.put("group_purchase_id", groupPurchaseId);
        // The endpoint is chosen by query parameters appended to apiUrl, and the purchase id is
        // sent as a separate parameter.
        HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=group_purchase&bz_func=goods_purchase_list", params, new Callback2() {
            @Override
            public void onError() {
                loading = false;
                // On a first load the dialog may not be shown yet, so the list views are only
                // touched while it is visible.
                if (isShowing()) {
                    listView.stopLoadMore();
                    updateRefreshTime();
                }
            }

            @Override
            public void onSuccess(String response, String message) {
                // The first successful reply shows the dialog, so a caller can call loadGoods on
                // an unshown dialog and have it appear once data arrives.
                if (!isShowing()) {
                    show();
                }
                GroupListBean groupListBean = JsonUtils.fromJson(response, GroupListBean.class);
                if (groupListBean != null && groupListBean.getDatas() != null && groupListBean.getDatas().size() != 0) {
                    listView.stopLoadMore();
                    loading = false;
                    updateRefreshTime();
                    // Each refresh replaces the previous adapter with a new one built from the
                    // fresh list.
                    adapter = new GroupBuyingAdapter(getContext(), groupListBean.getDatas());
                    adapter.setListener(new GroupBuyingAdapter.OnCountdownListener() {
                        @Override
                        public void onBuyClick(GroupListBean.DatasBean bean) {
                            goodsDialog.joinGroup(bean, groupPurchaseId);
                            // When goodsDialog becomes visible, its show listener dismisses this
                            // list dialog.
                            goodsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    dismiss();
                                }
                            });
                        }

                        // 隐藏列表，显示空布局
                        @Override
                        public void onExpired() {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    listView.setAdapter(adapter);
                } else {
                    // A null bean, null data or an empty list all lead here: the flag is cleared
                    // and the empty layout replaces the list.
                    loading = false;
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
