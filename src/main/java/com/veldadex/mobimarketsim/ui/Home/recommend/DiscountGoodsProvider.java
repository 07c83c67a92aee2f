/*
 * Binds one discount-goods row of the home recommend list, view type 10123, from the JSON object
 * held in a HomeItem. convert fills the image, name, price and sale count, wires the add-to-cart
 * button and attaches exposure report data to the image. It then calls bindTagViews for the
 * voucher icon and text tags, and bindClickListeners for the click report and navigation. Tapping
 * the cart posts an AddToCartEvent when the user is logged in and opens the login screen
 * otherwise. Row taps are handled by the view listeners, so the provider's own onClick does
 * nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.AddToCartEvent;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Describe: 折扣商品列表item
 */
@ItemProviderTag(viewType = 10123,layout = R.layout.item_discount_goods)
public class DiscountGoodsProvider extends BaseItemProvider<HomeItem,BaseViewHolder> {
    /**
     * One context serves every row; it supplies resources, screen width, login prefs and route
     * navigation.
     */
    private Context context;

    public DiscountGoodsProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Keeps the bound item reachable from the row view under the recycler_item_data tag key.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        JSONObject goods = item.data;
        AttachDraweeView image = helper.getView(R.id.iv_goods_img);
        DisplayUtils.setCornerRadii(image,5,5,5,5);
        FrescoImageHelper.loadUri(goods.optString("goods_image"),image);
        ((TextView)helper.getView(R.id.tv_goods_name)).setText(goods.optString("goods_name"));
        ((TextView)helper.getView(R.id.tv_goods_price)).setText(DisplayUtils.formatPrice(goods.optString("goods_price")));
        TextView saleCount = helper.getView(R.id.tv_sale_count);
        // The sale count is hidden with INVISIBLE, so it keeps its space, and only when the field
        // is exactly "0"; a missing field yields "" and the view stays visible.
        if("0".equals(goods.optString("goods_salenum"))){
            saleCount.setVisibility(View.INVISIBLE);
        }else {
            saleCount.setVisibility(View.VISIBLE);
        }
        // The text is set even when hidden, and every "200" in the string resource is replaced by
        // the raw count, so a count of "35" puts "35" where "200" stood.
        saleCount.setText(context.getResources().getString(R.string.goods_sale_count_text).replace("200",goods.optString("goods_salenum")));
        // The voucher icon shows only for voucher_now "1"; bindTagViews applies the same rule to
        // the same view again.
        if (TextUtils.equals("1",goods.optString("voucher_now"))) {
            helper.getView(R.id.iv_voucher_icon).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_voucher_icon).setVisibility(View.GONE);
        }
        helper.getView(R.id.iv_add_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the button is tapped rather than at bind time, so logging
                // in after the row was drawn still takes the cart path.
                if(AppPrefs.getInstance(context).isLoggedIn()){
                    // Every field goes out as a raw string, and a missing key yields "".
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AddToCartEvent(goods.optString("goods_id"),goods.optString("goods_commonid"),
                            goods.optString("goods_image"),goods.optString("goods_price"),goods.optString("seat_id")));
                }else {
                    LoginDefaultActivity.Companion.start(context);
                }
            }
        });

        //模版化的曝光埋点
        image.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure",
                goods.optString("seat_id",""),
                goods.optString("goods_name",""),
                "",
                ReportHelper.getParamsFromJson(goods)));

        // Both helpers reset visibility, widths and listeners on every bind, so a recycled row
        // never keeps the previous item's tags or click targets.
        bindTagViews(helper, goods);
        bindClickListeners(helper, goods);
    }

    /**
     * One ClickReportData is built per bind from the current item and shared by both listeners
     * below.
     */
    private void bindClickListeners(BaseViewHolder helper, JSONObject item) {
        //当前页面点击数据上报
        ClickReportData data = new ClickReportData(ReportHelper.getPageId(),
                "click",
                "",
                item.optString("seat_id"),
                item.optString("goods_name"),
                "",
                ReportHelper.getParamsFromJson(item));

        // The image and the info container open the same goods route by goods_id, passing seat_id
        // as fromPageSeatId.
        helper.getView(R.id.iv_goods_img).setOnClickListener(new ReportClickListener(data) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.optString("seat_id"));
                IntentRouter.openRoute(context, "goods", item.optString("goods_id"), bundle);
            }
        });
        helper.getView(R.id.ll_goods_info_container).setOnClickListener(new ReportClickListener(data) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.optString("seat_id"));
                IntentRouter.openRoute(context, "goods", item.optString("goods_id"), bundle);
            }
        });
    }

    private void bindTagViews(BaseViewHolder helper, JSONObject item) {
        View voucher = helper.getView(R.id.iv_voucher_icon);
        String voucherNow = item.optString("voucher_now");
        if(!TextUtils.isEmpty(voucherNow) && "1".equals(voucherNow)){
            voucher.setVisibility(View.VISIBLE);
        }else {
            voucher.setVisibility(View.GONE);
        }

        View tagContainer = helper.getView(R.id.ll_tag_container);
        TextView moneyOffTag = helper.getView(R.id.tv_money_off_tag);
        TextView newGoodsTag = helper.getView(R.id.tv_new_goods_tag);
        TextView promotionTag = helper.getView(R.id.tv_promotion_tag);
        String goodsPromotionName = item.optString("goods_promotion_name","");
        String mansongNow = item.optString("mansong_now","");
        String goodsIsNews = item.optString("goods_is_news","");
        BazirimTextView baZiriTag = helper.getView(R.id.tv_ba_ziri_tag);

        // mansong_now drives both this tag and moneyOffTag below, so a non-empty value is shown
        // twice.
        if(!TextUtils.isEmpty(mansongNow)){
            baZiriTag.setVisibility(View.VISIBLE);
            baZiriTag.setText(mansongNow);
        } else {
            baZiriTag.setVisibility(View.GONE);
        }

        // Collects the visible tags in the order new, money-off, promotion; only these are
        // measured for width.
        List<TextView> list = new ArrayList<>();
        // The container hides only when all three fields are empty, and each non-empty field adds
        // its tag to the list, so the list is never empty when the width logic below runs.
        if(TextUtils.isEmpty(mansongNow)&&TextUtils.isEmpty(goodsIsNews)&&TextUtils.isEmpty(goodsPromotionName)){
            tagContainer.setVisibility(View.GONE);
        }else {
            tagContainer.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(goodsIsNews)){
            newGoodsTag.setVisibility(View.GONE);
        }else {
            newGoodsTag.setVisibility(View.VISIBLE);
            newGoodsTag.setText(goodsIsNews);
            list.add(newGoodsTag);
        }
        if(TextUtils.isEmpty(mansongNow)){
            moneyOffTag.setVisibility(View.GONE);
        }else {
            moneyOffTag.setVisibility(View.VISIBLE);
            moneyOffTag.setText(mansongNow);
            list.add(moneyOffTag);
        }
        if(TextUtils.isEmpty(goodsPromotionName)){
            promotionTag.setVisibility(View.GONE);
        }else {
            promotionTag.setVisibility(View.VISIBLE);
            promotionTag.setText(goodsPromotionName);
            list.add(promotionTag);
        }

        //动态调整tag的显示样式
        if(tagContainer.getVisibility() == View.VISIBLE){
            // Width budget for the tags: screen width minus 160dp and 30dp. For example, a 1080px
            // screen at density 3 gives 1080 - 480 - 90 = 510px.
            int maxWidth = DisplayUtils.getScreenWidth(context)
                    - DisplayUtils.dp2px(MyApplication.getAppContext(), 160)
                    - DisplayUtils.dp2px(MyApplication.getAppContext(), 30);
            int textWidth = 0;
            for (TextView textView : list) {
                // Each tag counts its painted text width plus a fixed 12dp.
                textWidth += textView.getPaint().measureText(textView.getText().toString()) + DisplayUtils.dp2px(MyApplication.getAppContext(), 12);
            }
            // If the tags overflow, each gets an equal share; two tags measuring 622px in total
            // against 510px are each capped at 255px.
            if (textWidth > maxWidth){
                for (TextView textView : list){
                    textView.setMaxWidth(maxWidth/list.size());
                }
            }else {
                for (TextView textView : list){
                    // Lifting the cap is needed because a recycled TextView may still carry a
                    // share set for an earlier row.
                    textView.setMaxWidth(Integer.MAX_VALUE);
                }
            }
        }
    }

    /**
     * Clicks are handled by the view listeners set in bindClickListeners.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        // Returns false so the long press is not treated as handled.
        return false;
    }
}
