/*
 * Binds the home "like" section row of view type 1006 by styling its container. It rounds the card
 * corners by 5 dp, applies the background colour from the row's "configs", and gives the inner
 * layout a shadowed gradient drawable. It fetches several child views but sets no text or content
 * on them, and taps on the row itself do nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import org.json.JSONObject;

@ItemProviderTag(
        layout = R.layout.item_home_like,
        viewType = 1006
)
public class HomeLikeProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    private OnSelectListener listener;

    public HomeLikeProvider(Context context, OnSelectListener l) {
        this.context = context;
        listener = l;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        LinearLayout liner = holder.getView(R.id.liner_layout);
        LinearLayout rl_guess = holder.getView(R.id.rl_guess);
        LinearLayout rl_hot = holder.getView(R.id.rl_hot);
        CardView bg_card = holder.getView(R.id.bg_card);
        LinearLayout home25_layout = holder.getView(R.id.home25_layout);
        BazirimTextView tv_guess = holder.getView(R.id.tv_guess);
        BazirimTextView tv_hot = holder.getView(R.id.tv_hot);
        ImageView line_guess = holder.getView(R.id.line_guess);
        ImageView line_hot = holder.getView(R.id.line_hot);
        bg_card.setCorner(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5));

        JSONObject config = data.data.optJSONObject("configs");

        // With no "configs" the background stays as the recycled view last had it; an empty string
        // gives white, and any other value is parsed as a colour.
        if (config != null) {
            if (config.optString("background").equals("")) {
                liner.setBackgroundColor(DisplayUtils.parseColor("#ffffff"));
            } else {
                liner.setBackgroundColor(DisplayUtils.parseColor(config.optString("background", "#ffffff")));
            }
        }

        // This is set on every bind, so the shadow drawable is present whatever the config says.
        home25_layout.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient_shadow_all_margin_10_radius_5));
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Callback that carries a selected type as a string.
     */
    public interface OnSelectListener {
        void onSelect(String type);
    }
}
