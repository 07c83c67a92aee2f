package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.event.CollectChangeEvent;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A favourite goods row (view type 1007). The row's JSON carries "isEdit" ("1" in edit mode) and
 * "ischeck" ("1" when picked for deletion); ticking the box flips "ischeck" and posts a
 * CollectChangeEvent so the page recounts the selection.
 */
@ItemProviderTag(viewType = 1007, layout = R.layout.item_favorite)
public class FavoriteGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public FavoriteGoodsProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem item, int position) {
        holder.itemView.setTag(R.id.recycler_item_data, item);
        final JSONObject goods = item.data;
        if (goods == null) {
            return;
        }
        CheckBox delChk = (CheckBox) holder.getView(R.id.chk_goods);
        TextView seckillText = (TextView) holder.getView(R.id.tv_go_seckill);
        TextView nameText = (TextView) holder.getView(R.id.txt_favorite_name);
        TextView priceText = (TextView) holder.getView(R.id.txt_favorite_price);
        SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.img_favorite);

        nameText.setText(goods.optString("goods_name"));
        // Any ￥ already in the price is stripped so the symbol appears once.
        priceText.setText("￥" + goods.optString("goods_price").replace("￥", ""));
        FrescoImageHelper.loadImage(goods.optString("goods_image_url"), img, -1);

        // Edit mode swaps the delete checkbox in for the similar-goods link.
        if ("1".equals(goods.optString("isEdit"))) {
            delChk.setVisibility(View.VISIBLE);
            seckillText.setVisibility(View.GONE);
        } else {
            delChk.setVisibility(View.GONE);
            seckillText.setVisibility(View.VISIBLE);
        }
        delChk.setChecked("1".equals(goods.optString("ischeck")));
        delChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    goods.put("ischeck", ((CheckBox) v).isChecked() ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new CollectChangeEvent());
            }
        });
        seckillText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimilarityGoodsActivity.Companion.start(context, goods.optString("goods_id"),
                        goods.optString("goods_commonid"), new FromPageInfo("", "", goods.optString("seat_id")));
            }
        });

        // The picture, the text block and the divider row all report a goods click and open the
        // goods page.
        View.OnClickListener openGoods = new ReportClickListener(new ClickReportData(ClickReportUtils.getPageName(context),
                goods.optString("seat_id"), "EVENT_CLICK_GOODS", goods.optString("goods_id"), goods.optString("goods_name"), "goods")) {
            @Override
            protected void onClick(View v, String pageName) {
                IntentRouter.openLinkWithParam(context, "goods", goods.optString("goods_id"));
            }
        };
        img.setOnClickListener(openGoods);
        holder.getView(R.id.layout_1).setOnClickListener(openGoods);
        holder.getView(R.id.view_address_line).setOnClickListener(openGoods);
    }
}
