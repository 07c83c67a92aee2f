/*
 * Finishes an add-to-cart action on the UI thread: it broadcasts a cart update, bounces the store
 * icon, works out which promotion the item joins, and submits a CartItem to the shared
 * CartItemStore. The promotion id comes first from the goods' activity list, and the goods' pick
 * rule can then replace it.
 */
package com.veldadex.mobimarketsim.ui;

import android.text.TextUtils;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;
import com.veldadex.mobimarketsim.ui.shoppingcart.event.CartUpdateEvent;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class AddToCartRunnable implements Runnable {

    /**
     * Carries the goods screen and the chosen spec id; every value run reads comes through it.
     */
    final DelayedCartTask task;


    AddToCartRunnable(DelayedCartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The event and the bounce go out before addItem, so listeners get the update post ahead
        // of the item being stored.
        EventBus.getDefault().post(new CartUpdateEvent());
        task.goodsInfo.bounceView(task.goodsInfo.findViewById(R.id.ll_store), 1, 0.6f);
        // Picks the first activity whose is_start is "1"; e.g.
        // [{is_start:"0",id:"5"},{is_start:"1",id:"7"}] yields id "7", and no match leaves the id
        // empty.
        JSONObject pickActivity = null;
        if (task.goodsInfo.activityArray != null) {
            int activityLength = task.goodsInfo.activityArray.length();
            for (int k = 0; k < activityLength; k++) {
                JSONObject activity = task.goodsInfo.activityArray.optJSONObject(k);
                if (activity != null && activity.optString("is_start").toString().equals("1")) {
                    pickActivity = activity;
                    break;
                }
            }
        }

        String activityId = pickActivity != null ? pickActivity.optString("id") : "";
        // A started pick_info with a non-empty pick_rule overrides the activity id with the first
        // rule's pick_id, e.g. "7" becomes "9" for pick_rule [{pick_id:"9"}].
        if (task.goodsInfo.goodsData.get("pick_info") != null) {
            JSONObject pickInfo = (JSONObject) task.goodsInfo.goodsData.get("pick_info");
            if (TextUtils.equals("1", pickInfo.optString("active_start"))) {
                if (pickInfo.optJSONArray("pick_rule") != null &&
                        pickInfo.optJSONArray("pick_rule").length() > 0)
                    activityId = pickInfo.optJSONArray("pick_rule").optJSONObject(0).optString("pick_id");
            }
        }

        // Quantity is read from the quantity view when this runs, not when the task was created.
        CartItem req = new CartItem(
                task.goodsInfo.goodsId,
                task.specId,
                activityId,
                task.goodsInfo.quantityView.getNum(), false);
        CartItemStore.getInstance().addItem(req);
    }
}
