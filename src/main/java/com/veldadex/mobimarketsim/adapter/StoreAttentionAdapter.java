/*
 * Lists the stores the user follows, each row showing avatar, name and a follow icon whose tag (0
 * or 1) mirrors the store's store_fav value. A tap on an unfollowed icon calls addFavorite at
 * once. A tap on a followed one opens a ConfirmPopup that holds this adapter as its Stoppable,
 * whose stop() sends the unfollow request. Both requests work on copies of the row the user last
 * tapped. On success they write the new store_fav into that row's JSON, update the icon, flag a
 * fragment to reload based on StoreAttentionActivity.currentPosition and rebind the list.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.Stoppable;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.popup.ConfirmPopup;
import com.veldadex.mobimarketsim.ui.storeattention.StoreAttentionActivity;
import com.veldadex.mobimarketsim.ui.storeattention.StoreAttentionFragment;
import com.veldadex.mobimarketsim.ui.storeattention.StoreRecommendFragment;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAttentionAdapter extends RecyclerView.Adapter<StoreAttentionAdapter.StoreAttentionViewHolder> implements Stoppable {

    /**
     * Must be a BaseActivity, since the constructor casts it to get the window for the popup.
     */
    private Context context;
    /**
     * Held by reference, so store_fav edits made after a request are seen by the caller's list
     * too.
     */
    private List<JSONObject> stores;

    private StoreAttentionFragment fragment;
    /**
     * 当前操作的收藏图标
     */
    private ImageView followButton;

    /**
     * These hold the row the user last tapped and are set together with followButton in the click
     * handler. addFavorite and stop copy them when the request is sent, and their responses use
     * those copies.
     */
    private JSONObject currentStore;

    /**
     * Built once here and reused for every unfollow confirmation.
     */
    private ConfirmPopup unfollowPopup;

    public StoreAttentionAdapter(Context context, List<JSONObject> stores) {
        this.context = context;
        this.stores = stores;
        unfollowPopup = new ConfirmPopup(this.context, ((BaseActivity)this.context).getWindow(), this);
    }

    @Override
    public StoreAttentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_store_attention, parent, false);
        return new StoreAttentionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreAttentionViewHolder holder, int position) {
        final JSONObject store = stores.get(position);
        FrescoImageHelper.loadImage(store.optString("store_avatar", ""), holder.icon, -1);
        holder.name.setText(store.optString("store_name", ""));
        // Only the exact value "0" counts as not followed; a missing store_fav or any other value
        // shows the followed icon with tag 1.
        if (store.optString("store_fav", "").equals("0")) {
            holder.attentionButton.setImageResource(R.drawable.shopfollow_follow);
            holder.attentionButton.setTag(0);
        } else {
            holder.attentionButton.setImageResource(R.drawable.shopfollow_followed_btn);
            // The tag is an Integer that the click listener casts back to pick follow or unfollow.
            holder.attentionButton.setTag(1);
        }
        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton = (ImageView) v;
                currentStore = store;
                switch ((int) followButton.getTag()) {
                    // 未关注
                    case 0:
                        addFavorite();
                        break;
                    // 已关注
                    case 1:
                        // Unfollowing goes through the confirmation popup instead of calling
                        // stop() directly.
                        unfollowPopup.show();
                        break;
                    default:
                        break;
                }
            }
        });
        ((View)holder.name.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name's parent opens the store page for this store_id, with every
                // other argument empty.
                StoreActivity.Companion.start(context, store.optString("store_id"), "", "", "", new FromPageInfo("", "", ""));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * 取出首字母为letter的店铺的索引
     * @param letter 字母
     * @return 索引，找不到为-1
     */
    public int getPositionForLetter(char letter) {
        // A linear scan that returns the first store in list order whose letters value starts with
        // exactly this char, so the comparison is case-sensitive.
        for (int i = 0; i < getItemCount(); i++) {
            if (stores.get(i).optString("letters", "").charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    public class StoreAttentionViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        ImageView attentionButton;

        public StoreAttentionViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_store_icon);
            name = view.findViewById(R.id.item_store_name);
            attentionButton = view.findViewById(R.id.item_store_attention_image);
        }
    }

    private void addFavorite() {
        // Copying here makes the response update the row that was tapped, even if another tap
        // changes the fields first.
        final JSONObject store = currentStore;
        final ImageView button = followButton;
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("store_id", currentStore.optString("store_id", ""));
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_store_add", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject object) {
                DialogUtils.dismissDialog();
                // 602004 is the add request's success code; a null response is treated like a
                // timeout below.
                if (object != null && object.optString("status_code", "").equals("602004")) {
                    // Tab 0 sets firstVisible on the recommend fragment and tab 1 sets
                    // needsRefresh on the attention fragment; any other index sets nothing.
                    switch (StoreAttentionActivity.currentPosition) {
                        case 0:
                            StoreRecommendFragment.firstVisible = true;
                            break;
                        case 1:
                            StoreAttentionFragment.needsRefresh = true;
                            break;
                        default:
                            break;
                    }
                    try {
                        // Writing into the shared JSON keeps the followed state when the row is
                        // bound again.
                        store.put("store_fav", "1");
                    } catch (JSONException e) {
                    }
                    button.setImageResource(R.drawable.shopfollow_followed_btn);
                    button.setTag(1);
                    // Rebinding every row redraws the icon from store_fav, matching the direct
                    // change just made.
                    StoreAttentionAdapter.this.notifyDataSetChanged();
                } else if (object == null) {
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                } else {
                    TipToast.getInstance(context).showText(object.optString("status_desc", ""));
                }
            }
        });
    }

    /**
     * 取消关注
     */
    @Override
    public void stop() {
        // Same flow as addFavorite, but with the delete endpoint, success code 603002 and
        // store_fav set back to "0".
        final JSONObject store = currentStore;
        final ImageView button = followButton;
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("store_id", currentStore.optString("store_id", ""));
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_store_del", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject object) {
                DialogUtils.dismissDialog();
                if (object != null && object.optString("status_code", "").equals("603002")) {
                    switch (StoreAttentionActivity.currentPosition) {
                        case 0:
                            StoreRecommendFragment.firstVisible = true;
                            break;
                        case 1:
                            StoreAttentionFragment.needsRefresh = true;
                            break;
                        default:
                            break;
                    }
                    try {
                        store.put("store_fav", "0");
                    } catch (JSONException e) {
                    }
                    button.setImageResource(R.drawable.shopfollow_follow);
                    button.setTag(0);
                    StoreAttentionAdapter.this.notifyDataSetChanged();
                } else if (object == null) {
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                } else {
                    TipToast.getInstance(context).showText(object.optString("status_desc", ""));
                }
            }
        });
    }

    @Override
    public void cancel() {
    }

}
