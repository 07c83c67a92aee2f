package com.veldadex.mobimarketsim.selfview.popup.spec;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData;
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod;
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment;
import com.veldadex.mobimarketsim.ui.shoppingcart.model.GoodsSpecData;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

/**
 * 规格选择弹窗（加入购物车）：shows the app's spec chooser for one goods and hands the chosen
 * sku back as {"goods_id", "count", "price"}.
 */
public class GoodsSelectPopupView {

    private final FragmentActivity activity;
    private final GoodsSpecData specData;
    private OnSpecConfirmListener onSpecConfirmListener;

    public GoodsSelectPopupView(FragmentActivity activity, GoodsSpecData specData) {
        this.activity = activity;
        this.specData = specData;
    }

    public void setOnSpecConfirmListener(OnSpecConfirmListener listener) {
        this.onSpecConfirmListener = listener;
    }

    /**
     * The chooser is a bottom dialog, so the anchor only has to belong to the shown screen.
     * Empty spec data makes the chooser load the specs itself by goods common id.
     */
    public void showPopup(View anchor) {
        if (activity.isFinishing()) {
            return;
        }
        JSONObject specJson = specData.getSpecData();
        GoodsSpecApiData apiData = specJson == null || specJson.length() == 0
                ? null : new Gson().fromJson(specJson.toString(), GoodsSpecApiData.class);
        SpecChooseDialogFragment dialog = SpecChooseDialogFragment.newInstance(
                OpenSpecChooseDialogMethod.ADD_SHOPPING_CART, specData.getSelectedSpec(), apiData, specData.getGoodsCommonId());
        dialog.setAddToCartListener((sku, count) -> {
            if (onSpecConfirmListener != null) {
                JSONObject chosen = new JSONObject();
                try {
                    chosen.put("goods_id", sku.getSkuId());
                    chosen.put("count", String.valueOf(count));
                    chosen.put("price", sku.getSkuPrice());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSpecConfirmListener.onConfirm(chosen);
            }
            return Unit.INSTANCE;
        });
        dialog.showSpecDialog(activity.getSupportFragmentManager(), activity);
    }

    public interface OnSpecConfirmListener {
        void onConfirm(JSONObject jsonObject);
    }
}
