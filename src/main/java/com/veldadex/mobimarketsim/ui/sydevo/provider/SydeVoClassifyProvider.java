/*
 * Binds a category card: a title taken from quality_info and previews of up to two goods from the
 * row's "list", with text fields picked by the app language. Tapping the card posts a
 * CounterHolder carrying the category id on the default EventBus. The rows it draws are the
 * recommend_classify rows that SydeVoFragment.parseList builds, which carry both quality_info and
 * list.
 */
package com.veldadex.mobimarketsim.ui.sydevo.provider;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.event.CounterHolder;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * viewType 1016 matches the "recommend_classify" code returned by SydeVoFragment.parseTotal.
 */
@ItemProviderTag(viewType = 1016, layout = R.layout.item_fine_goods_classify)
public class SydeVoClassifyProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    private FragmentDispatcher listener;
    /**
     * Read once in the constructor, so a later language change shows only after a new provider is
     * created. Value 1 selects the "_han" text fields.
     */
    private int languageType;

    public SydeVoClassifyProvider(Context context, FragmentDispatcher listener) {
        this.context = context;
        this.listener = listener;
        languageType = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        holder.itemView.setTag(R.id.recycler_item_data, data);
        LinearLayout linerItem = holder.getView(R.id.liner_all);
        BazirimTextView className = holder.getView(R.id.classify_name);
        BazirimTextView toOthers = holder.getView(R.id.to_others);
        AttachDraweeView goodsImage1 = holder.getView(R.id.goods_image1);
        AttachDraweeView goodsImage2 = holder.getView(R.id.goods_image2);
        TextView goodsName1 = holder.getView(R.id.goods_name1);
        TextView goodsName2 = holder.getView(R.id.goods_name2);

        JSONArray jsonArray = data.data.optJSONArray("list");
        JSONObject quality = data.data.optJSONObject("quality_info");
        // Without quality_info the title text is left unchanged.
        if (quality != null){
            if(languageType == 1){
                className.setText(""+ quality.optString("cate_name_han"));
            }else {
                className.setText(""+ quality.optString("cate_name"));
            }
        }

        linerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at click time and becomes -1 when quality_info or its cate_id is
                // missing.
                int cateId = quality != null ? quality.optInt("cate_id",-1) : -1 ;
                org.greenrobot.eventbus.EventBus.getDefault().post(new CounterHolder(cateId));
            }
        });

        try {
            if (jsonArray != null) {
                // Only the first two entries are shown; with a single entry the second slot is
                // left untouched, and an empty or missing list leaves both slots unchanged.
                if(jsonArray.length() > 0){
                    JSONObject goods1 = jsonArray.getJSONObject(0);
                    FrescoImageHelper.loadImageWithCornerRadii( "" + goods1.optString("goods_image"), goodsImage1, -1, 5, 5, 5, 5);
                    if(languageType == 1){
                        goodsName1.setText(""+goods1.optString("goods_name_han"));
                    }else {
                        goodsName1.setText(""+goods1.optString("goods_name"));
                    }
                }

                if(jsonArray.length() > 1){
                    JSONObject goods2 = jsonArray.getJSONObject(1);
                    FrescoImageHelper.loadImageWithCornerRadii( "" + goods2.optString("goods_image"), goodsImage2, -1, 5, 5, 5, 5);
                    if(languageType == 1){
                        goodsName2.setText(""+goods2.optString("goods_name_han"));
                    }else {
                        goodsName2.setText(""+goods2.optString("goods_name"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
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
