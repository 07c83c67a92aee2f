/*
 * Handles the reply to the cart-list request sent by ShoppingCartAdapter.refreshCart. A failure
 * hides the refresh view, shows the adapter's error view and wires its retry button to a
 * CartRetryListener holding this same callback. A success shows the list again, stamps the refresh
 * time and passes a usable reply to parseCartList. The refresh view may be null, so every use of
 * it is guarded.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.View;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;

import okhttp3.Call;

import org.json.JSONObject;

class CartRefreshCallback implements HttpClient.HttpCallback {
    final ShoppingCartAdapter adapter;
    final XRefreshView refreshView;

    CartRefreshCallback(ShoppingCartAdapter adapter, XRefreshView refreshView) {
        this.adapter = adapter;
        this.refreshView = refreshView;
    }

    @Override
    public void onErrors(Call error, Exception e) {
        DialogUtils.dismissDialog();
        if (refreshView != null) {
            refreshView.stopRefresh();
        }
        TipToast.getInstance(adapter.context)
                .showTextResource(R.string.offinternet);
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
        adapter.errorView.setVisibility(View.VISIBLE);
        // Handing over this callback lets the retry reuse the same refresh view.
        adapter.retryButton.setOnClickListener(new CartRetryListener(this));
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Stamped before the reply is checked, so a null or error reply also counts as a refresh.
        adapter.lastRefreshTime = System.currentTimeMillis();
        if (refreshView != null) {
            refreshView.setVisibility(View.VISIBLE);
        }
        adapter.errorView.setVisibility(View.GONE);
        DialogUtils.dismissDialog();
        if (refreshView != null) {
            refreshView.stopRefresh();
        }
        if (response == null) {
            TipToast.getInstance(adapter.context).showTextResource(
                    R.string.get_out_time);
            return;
        }
        if (response.optJSONObject("datas").opt("error") != null) {
            // Status 102002 empties the shown list instead of showing the error text.
            if (response.optString("status_code").equals("102002")) {
                adapter.cartGoods.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            TipToast.getInstance(adapter.context).showText(
                    response.optJSONObject("datas").optString("error"));
            return;
        }
        adapter.parseCartList(response);
    }
}
