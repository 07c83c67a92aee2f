/*
 * Binds a home-feed title row. It sets the title text and color from the item's JSON. When a
 * background image URL is present, the image is shown behind the title; otherwise the image is
 * hidden and the title is painted with a solid color rectangle rounded only on its top corners.
 * Click and long-click do nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

@ItemProviderTag(viewType = 1023,
        layout = R.layout.item_discover_goodslist_title)
public class GoodsListTitleProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {


    /**
     * Used only to convert the 10dp corner radius to pixels in the solid-color fallback.
     */
    private Context context;


    public GoodsListTitleProvider(Context context) {

        this.context = context;
    }


    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int i) {

        BazirimTextView tvTitle = helper.getView(R.id.title_name);
        AttachDraweeView imageView = helper.getView(R.id.back_image);

        if (item != null) {
            // A missing discovery_content shows as empty text. title_color defaults to #1b1b1b and
            // must be a string Color.parseColor accepts, otherwise it throws
            // IllegalArgumentException.
            tvTitle.setText(item.data.optString("discovery_content"));
            String textColor = item.data.optString("title_color","#1b1b1b");
            tvTitle.setTextColor(Color.parseColor(""+textColor));
        }
        String backimage = item.data.optString("background_image");

        // optString returns "" for a missing key and "null" for a JSON null, so both count as no
        // image.
        if (!TextUtils.isEmpty(backimage) && !TextUtils.equals("null",backimage)){
            imageView.setVisibility(View.VISIBLE);
            // The image now supplies the background, so any drawable a recycled row set earlier is
            // cleared.
            tvTitle.setBackground(null);

            FrescoImageHelper.loadImageWithCornerRadii(""+backimage,imageView, -1, 10, 10, 0, 0);
        }else{
            // INVISIBLE rather than GONE, so the image slot keeps its size while the title is
            // painted instead.
            imageView.setVisibility(View.INVISIBLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            String backColor = item.data.optString("title_background_color","#ffffff");
            Integer color =  Color.parseColor(""+backColor);
            drawable.setColor(color);
            // Eight values give an x and a y radius per corner: 10dp on both top corners and 0 on
            // both bottom ones.
            drawable.setCornerRadii(new float[]{DisplayUtils.dpToPx(context, 10f), DisplayUtils.dpToPx(context, 10f), //左上角
                    DisplayUtils.dpToPx(context, 10f), DisplayUtils.dpToPx(context, 10f), //右上角
                    0,0, //右下角
                    0, 0}); //左下角

            tvTitle.setBackground(drawable);

        }

    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
