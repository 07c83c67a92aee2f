/*
 * Binds one "similar goods" card from the item's "item" object: image, localized name, promotion
 * tag, price and struck-through market price. The cart button either posts a CardHolder event on
 * the default EventBus or shows the reason adding is refused. Tapping the card reports a click and
 * opens the goods detail screen. Exposure and click report data are attached to the views for the
 * reporting helpers.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.event.CardHolder;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import app.util.ContextUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@ItemProviderTag(viewType = 1033,layout = R.layout.item_similar_goods_provider)
public class SimilarGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    private FragmentDispatcher listener; //用于监听fragment的事件
    /**
     * Read once in the constructor, so a language change applies only to providers created
     * afterwards.
     */
    private int language;

    public SimilarGoodsProvider(Context context,FragmentDispatcher listener){
        this.context = context;
        this.listener = listener;
        language = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {

        // Stores the bound item on the row so code outside the adapter can find it.
        helper.itemView.setTag(R.id.recycler_item_data, data);

        LinearLayout rlRecommend = helper.getView(R.id.fine_goods_liner_all);

        AttachDraweeView dvImg = helper.getView(R.id.dv_img);

        BazirimTextView tvName = helper.getView(R.id.tv_name);

        BazirimTextView tvPrice = helper.getView(R.id.tv_price);

        BazirimTextView tv_market_price = helper.getView(R.id.tv_market_price);

        BazirimTextView tv_tag = helper.getView(R.id.tv_tag);

        ImageView joinShop = helper.getView(R.id.joinshop);

        // Declared final because the click listeners below capture it and read its fields when
        // tapped, not at bind time.
        final JSONObject goods = data.data.optJSONObject("item");

        // The image loads with corner radii 5, 5, 0, 0 in the order the helper expects.
        FrescoImageHelper.loadImageWithCornerRadii(goods.optString("goods_image")+"",dvImg,-1,(float) 5.0,(float)5.0,(float)0.0,(float)0.0);

        // Language type 1 shows "goods_name_han"; every other type shows "goods_name".
        if (language == 1) {
            tvName.setText(goods.optString("goods_name_han") + "");
        } else {
            tvName.setText(goods.optString("goods_name") + "");
        }


        // INVISIBLE rather than GONE keeps the tag's space, so cards with and without a promotion
        // keep the same layout.
        if (!TextUtils.isEmpty(goods.optString("goods_promotion_name"))) {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(goods.optString("goods_promotion_name"));
        } else {
            tv_tag.setVisibility(View.INVISIBLE);
        }

        tvPrice.setText(DisplayUtils.formatPrice(goods.optString("goods_promotion_price").replace("\uffe5", "")));

        //给划线价格代字体增加删除线
        tv_market_price.getPaint().setFlags(tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The market price is prefixed with "¥" as sent, without going through formatPrice.
        tv_market_price.setText("¥" + goods.optString("goods_marketprice", ""));


        joinShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "1" allows adding to the cart; a missing or other value
                // shows "canNotAddShoppingCartReason" as a toast.
                if ("1".equals(goods.optString("canAddShoppingCart"))) {
                    // Fields go in by setter, not by meaning: goods_id into setPrice, activity_id
                    // into setCoverUrl, goods_price into setStatus, seat_id into setLabel and
                    // goods_image into setSubtitle. Any subscriber must read them back the same
                    // way.
                    CardHolder cardHolder = new CardHolder();
                    cardHolder.setPrice(goods.optString("goods_id", "0"));
                    cardHolder.setCoverUrl(goods.optString("activity_id", ""));
                    cardHolder.setImageView(dvImg);
                    cardHolder.setStatus(goods.optString("goods_price", ""));
                    cardHolder.setLabel(goods.optString("seat_id"));
                    if (language == 1) {
                        cardHolder.setName(goods.optString("goods_name_han") + "");
                    } else {
                        cardHolder.setName(goods.optString("goods_name") + "");
                    }
                    cardHolder.setSubtitle(goods.optString("goods_image") + "");
                    cardHolder.setTag("");
                    EventBus.getDefault().post(cardHolder);
                } else {
                    ContextUtils.showToast(context, goods.optString("canNotAddShoppingCartReason"));
                }
            }
        });

        //曝光打点
        TemplateReportData templateReportData = new TemplateReportData(ReportHelper.getPageId(), "exposure", goods.optString("seat_id",""), goods.optString("goods_name",""),"", ReportHelper.getParamsFromJson(goods));
        dvImg.setTemplateData(templateReportData);

        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", goods.optString("seat_id", ""), goods.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(goods));
        // ReportClickListener is built with the click report data; the override only opens the
        // detail screen.
        rlRecommend.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pageName) {
                // The source page is tagged "recommend_good_stuff_detail_similar", together with
                // the item's common id and seat id.
                GoodsDetailActivity.Companion.start(context, goods.optString("goods_id"), new FromPageInfo("recommend_good_stuff_detail_similar", goods.optString("goods_commonid", ""), goods.optString("seat_id", "")), null);
            }
        });

    }
}
