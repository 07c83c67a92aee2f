/*
 * Binds one goods row of a discovery list: image, promotion and market prices, name, sale count
 * and tags. The background and divider depend on whether the row is the last one. Two price modes
 * follow is_erp: one shows the market price plain with extra tags, the other strikes it through
 * and hides the tags. A tap on the row container opens the goods detail screen with source page
 * info, and exposure data is attached to the root layout.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ExposureLinearLayout;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

/**
 * Registers this provider for view type 1024 with layout item_discover_goods_list.
 */
@ItemProviderTag(layout = R.layout.item_discover_goods_list, viewType = 1024)
public class DiscoverGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    private FragmentDispatcher itemListener;
    private int language = 0;


    public DiscoverGoodsProvider(
            Context context, FragmentDispatcher itemListener
    ) {
        this.context = context;
        this.itemListener = itemListener;
        // The language is read once here, so a later language change is not seen by this instance.
        this.language = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();

    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem homeItem, int position) {
        LinearLayout liner_all = helper.itemView.findViewById(R.id.liner_all);
        // Only the exact value "yes" marks the last row, which hides the divider and uses the
        // background with no top margin. Every other row keeps the divider and the left-and-right
        // shadow background.
        if (TextUtils.equals("yes", homeItem.data.optString("is_last", "no"))) {
            LinearLayout linerDivider = helper.itemView.findViewById(R.id.liner_divider);
            linerDivider.setVisibility(View.INVISIBLE);
            liner_all.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient_shadow_no_top_margin_5_radius_10));
        } else {
            LinearLayout linerDivider = helper.itemView.findViewById(R.id.liner_divider);
            linerDivider.setVisibility(View.VISIBLE);
            liner_all.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient_shadow_left_and_right_no_radius));
        }

        AttachDraweeView goods_image = helper.getView(R.id.goods_imageView);
        TextView price_normal = helper.getView(R.id.price_normal);
        TextView price_tv = helper.getView(R.id.price_tv);
        BazirimTextView txtSaleCount = helper.itemView.findViewById(R.id.sale_count_tv);
        BazirimTextView goods_descrip = helper.itemView.findViewById(R.id.goods_descrip);
        BazirimTextView price_tv_tag = helper.itemView.findViewById(R.id.price_tv_tag);
        BazirimTextView price_app_tag = helper.itemView.findViewById(R.id.price_app_tag);
        TextView price_tv_tag2 = helper.itemView.findViewById(R.id.price_tv_tag2);
        ImageView img_play_ico = helper.itemView.findViewById(R.id.img_play_ico);

        // is_icon is read as a boolean and defaults to false, which hides the play icon.
        if (homeItem.data.optBoolean("is_icon", false)) {
            img_play_ico.setVisibility(View.VISIBLE);
        } else {
            img_play_ico.setVisibility(View.GONE);
        }
        FrescoImageHelper.loadImageWithCornerRadii(
                "" + homeItem.data.optString("goods_image"), goods_image, -1, 5.0F, 5.0F, 5.0F, 5.0F
        );

        // Full-width yen signs are stripped before formatting so the helper receives only the
        // number.
        price_normal.setText(DisplayUtils.formatPriceText(homeItem.data.optString("goods_promotion_price").replace("￥", "")));

        if (TextUtils.equals("true", homeItem.data.optString("is_erp", "false"))) {
            // Paint flags persist on a reused TextView, so the strike-through bit is cleared
            // explicitly while the other flags are kept.
            price_tv.getPaint().setFlags(price_tv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            price_tv.setText("¥" + homeItem.data.optString("goods_marketprice").replace("￥", ""));
            price_tv_tag.setVisibility(View.VISIBLE);
            price_app_tag.setVisibility(View.VISIBLE);
            if (this.language == 0) {
                // The second tag shows only for language 0; INVISIBLE keeps its space for other
                // languages.
                price_tv_tag2.setVisibility(View.VISIBLE);
            } else {
                price_tv_tag2.setVisibility(View.INVISIBLE);
            }
        } else {
            // This branch replaces all paint flags with anti-alias and strike-through.
            price_tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            // Any full-width yen sign is removed and a single yen sign is prepended, the same as
            // in the other branch.
            price_tv.setText("¥" + homeItem.data.optString("goods_marketprice").replace("￥", ""));
            price_tv_tag.setVisibility(View.INVISIBLE);
            price_app_tag.setVisibility(View.INVISIBLE);
            price_tv_tag2.setVisibility(View.GONE);
        }


        goods_descrip.setText("" + homeItem.data.optString("goods_name"));

        String saleCount = homeItem.data.optString("sale_number", "0");
        // A missing sale_number falls back to "0" and hides the count without freeing its space.
        if (TextUtils.equals("0", saleCount)) {
            txtSaleCount.setVisibility(View.INVISIBLE);
        } else {
            txtSaleCount.setVisibility(View.VISIBLE);
            // String.replace swaps every "0" in the localized text for the count, so zeros should
            // appear in that text only where the count belongs.
            txtSaleCount.setText(mContext.getResources().getString(R.string.goods_sale_count_with_count_text).replace("0", "" + saleCount));
        }


        //单品点击事件
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", homeItem.data.optString("seat_id")
                , homeItem.data.optString("goods_name"), "", ReportHelper.getParamsFromJson(homeItem.data));


        // The listener is given the report data, and its onClick override opens the goods detail
        // screen.
        liner_all.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                // FromPageInfo reads ReportHelper.pageId directly, together with the row's
                // discovery_id and seat_id.
                FromPageInfo fromPageInfo = new FromPageInfo(ReportHelper.pageId, homeItem.data.optString("discovery_id"), homeItem.data.optString("seat_id"));
                GoodsDetailActivity.Companion.start(DiscoverGoodsProvider.this.mContext, homeItem.data.optString("goods_id"), fromPageInfo, null);
            }
        });

        //曝光
        TemplateReportData exposureTemplateReportData = new TemplateReportData(ReportHelper.getPageId(), "exposure", homeItem.data.optString("seat_id", "")
                , homeItem.data.optString("goods_name"), "", ReportHelper.getParamsFromJson(homeItem.data));
        ExposureLinearLayout linearLayout = helper.itemView.findViewById(R.id.ll_root);
        // Exposure data is attached to ll_root, an ExposureLinearLayout.
        linearLayout.setReportData(exposureTemplateReportData);
    }

    /**
     * Row-level clicks do nothing; the listener on liner_all handles taps.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem homeItem, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem homeItem, int position) {
        return false;
    }
}
