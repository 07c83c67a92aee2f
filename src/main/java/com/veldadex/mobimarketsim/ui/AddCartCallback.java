/*
 * Handles the reply to an add-to-cart request made from a SimilarityGoods screen. Both outcomes
 * first dismiss the DialogUtils progress dialog. On success the screen gets a toast, its
 * pendingAnimation flag is raised, and its cart badge is refreshed from the CardHolder's image
 * view.
 */
package com.veldadex.mobimarketsim.ui;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.event.CardHolder;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import okhttp3.Call;

import org.json.JSONObject;

import app.util.ContextUtils;

class AddCartCallback implements NetworkRequester.ResponseCallback {
    final SimilarityGoods goods;
    final CardHolder cartResult;

    AddCartCallback(SimilarityGoods goods, CardHolder cartResult) {
        this.goods = goods;
        this.cartResult =cartResult;
    }

    @Override
    public void onErrors(Call error, Exception ex) {
        DialogUtils.dismissDialog();
    }

    @Override
    public void onSuccess(JSONObject response) {
        DialogUtils.dismissDialog();
        // The success toast comes before the null check, so a null response shows it and then the
        // timeout tip.
        ContextUtils.showToastById(goods, R.string.add_shopping_cart_success_text);
        if (response == null) {

            TipToast.getInstance(goods).showTextResource(R.string.get_out_time);
        } else {
            // Set before refreshCartBadge runs, so the flag is already in place during the
            // refresh.
            goods.pendingAnimation = true;
            //添加到购物车后,更新购物车衔标
            goods.refreshCartBadge(cartResult.getImageView());
        }
    }
}
