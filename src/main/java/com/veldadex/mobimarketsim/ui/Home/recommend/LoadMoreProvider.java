/*
 * Binds the load-more footer row, setting only its root padding. The top is always 16dp. The
 * bottom is the item's "paddingBottom" value in dp, or 16dp when that value is missing or 0.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import org.json.JSONObject;

@ItemProviderTag(layout = R.layout.ui_load_more, viewType = 40)
public class LoadMoreProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        holder.itemView.setTag(R.id.recycler_item_data, data);

        JSONObject params= data.data;
        // With no data, the padding from the layout or from an earlier bind stays as it is.
        if (params==null){
            return;
        }
        int paddingBottom =params.optInt("paddingBottom",0);
        if (paddingBottom==0){
            holder.getView(R.id.ll_root).setPadding(0, DisplayUtils.dpToPx(MyApplication.getAppContext(),16), 0,DisplayUtils.dpToPx(MyApplication.getAppContext(),16));
        }else {
            // A nonzero value is in dp and is converted to pixels: paddingBottom 40 at density 3
            // gives 120px.
            int paddingBottomPx=DisplayUtils.dpToPx(MyApplication.getAppContext(),paddingBottom);
            holder.getView(R.id.ll_root).setPadding(0, DisplayUtils.dpToPx(MyApplication.getAppContext(),16), 0,paddingBottomPx);

        }

    }

    @Override
    public void onClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {

    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {
        return false;
    }
}
