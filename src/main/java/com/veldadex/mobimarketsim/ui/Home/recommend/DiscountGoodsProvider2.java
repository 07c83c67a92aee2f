/*
 * Binds one discounted goods entry from a home recommend list into a recycled row of a multi-type
 * RecyclerView adapter. convert reads the item's JSON and fills the image, name, price and sale
 * count. It then wires the add-to-cart button and attaches exposure report data. bindTags handles
 * the voucher icon, the rule text and the tag widths, and bindClickListeners handles navigation.
 * Every view state is set on each bind, in both branches, because rows are reused and would
 * otherwise keep the previous item's visibility, text or width limits.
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
import com.veldadex.mobimarketsim.event.AddToCartEvent2;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers this provider with the adapter for view type 10124, inflating item_discount_goods for
 * those rows.
 */
@ItemProviderTag(layout = R.layout.item_discount_goods, viewType = 10124)
public class DiscountGoodsProvider2 extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Used for resources, login state, the login screen and routing, and kept for the provider's
     * lifetime.
     */
    private Context context;

    public DiscountGoodsProvider2(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Stores the bound item on the row view under recycler_item_data, so code that only holds
        // the view can read the item back.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        // Missing keys read through optString come back as empty strings, so absent fields show
        // blank rather than throwing; item.data itself must be non-null.
        JSONObject goods = item.data;

        final AttachDraweeView ivGoodsImg = helper.getView(R.id.iv_goods_img);
        DisplayUtils.setCornerRadii(ivGoodsImg, 5, 5, 5, 5);
        FrescoImageHelper.loadUri(goods.optString("goods_image"), ivGoodsImg);
        ((TextView) helper.getView(R.id.tv_goods_name)).setText(goods.optString("goods_name"));
        ((TextView) helper.getView(R.id.tv_goods_price)).setText(DisplayUtils.formatPrice(goods.optString("goods_price")));
        TextView tvSaleCount = helper.getView(R.id.tv_sale_count);
        // Only the exact text "0" hides the count. A missing key falls back to "0" and is hidden,
        // while an empty string or "0.0" would still show. INVISIBLE keeps the space so row
        // heights stay equal.
        if (TextUtils.equals("0", goods.optString("goods_salenum", "0"))) {
            tvSaleCount.setVisibility(View.INVISIBLE);
        } else {
            tvSaleCount.setVisibility(View.VISIBLE);
            // String.replace swaps every occurrence of the literal "200" in the localized text for
            // the count, so those digits should appear in the text only where the count belongs.
            tvSaleCount.setText(context.getResources().getString(R.string.goods_sale_count_text).replace("200", goods.optString("goods_salenum")));
        }

        // bindTags sets this same icon again from the same key, so the two checks must change
        // together.
        if (TextUtils.equals("1", goods.optString("voucher_now"))) {
            helper.getView(R.id.iv_voucher_icon).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_voucher_icon).setVisibility(View.GONE);
        }

        // A new listener is set on every bind so it captures this row's goods. Logged-in users
        // post an AddToCartEvent2 on the default EventBus for a subscriber to handle; others are
        // sent to the login screen and nothing is posted.
        helper.getView(R.id.iv_add_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getInstance(context).isLoggedIn()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AddToCartEvent2(goods.optString("goods_id"), goods.optString("goods_commonid")
                            , goods.optString("goods_image"), goods.optString("goods_price"), goods.optString("seat_id")));
                } else {
                    LoginDefaultActivity.Companion.start(context);
                }
            }
        });
        // Seat id and name fall back to empty strings; the data travels with the image view, which
        // carries it for exposure reporting.
        TemplateReportData exposureData = new TemplateReportData(ReportHelper.getPageId(), "exposure", goods.optString("seat_id", ""), goods.optString("goods_name", ""), "",
                ReportHelper.getParamsFromJson(goods));
        ivGoodsImg.setTemplateData(exposureData);
        bindTags(helper, goods);

        bindClickListeners(helper, goods);
    }

    /**
     * The image and the info container share one ClickReportData and open the same goods route
     * with the same extras, so a change to navigation must be made in both listeners.
     */
    private void bindClickListeners(BaseViewHolder helper, JSONObject goods) {
        //单品点击事件
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", goods.optString("seat_id")
                , goods.optString("goods_name"), "", ReportHelper.getParamsFromJson(goods));
        helper.getView(R.id.iv_goods_img).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                // Extras pass the source seat, page and mansong_id on to the goods page; missing
                // keys become empty strings.
                Bundle b = new Bundle();
                b.putString("fromPageSeatId", goods.optString("seat_id"));
                b.putString("fromPageId", goods.optString("page_id"));
                b.putString("fromPageValue", goods.optString("mansong_id"));
                IntentRouter.openRoute(context, "goods", goods.optString("goods_id"), b);
            }
        });

        //点击标题，打开产品详情页
        helper.getView(R.id.ll_goods_info_container).setOnClickListener(new ReportClickListener(clickReportData) {

            // Same navigation and report data as the image click above.
            @Override
            protected void onClick(View view, String pageName) {
                Bundle b = new Bundle();
                b.putString("fromPageSeatId", goods.optString("seat_id"));
                b.putString("fromPageId", goods.optString("page_id"));
                b.putString("fromPageValue", goods.optString("mansong_id"));
                IntentRouter.openRoute(context, "goods", goods.optString("goods_id"), b);
            }
        });

    }

    /**
     * Sets the voucher icon, the rule text in tv_multi_pick and the three tag views, then caps tag
     * widths so they fit on one line.
     */
    private void bindTags(BaseViewHolder helper, JSONObject goods) {
        View ivVoucherIcon = helper.getView(R.id.iv_voucher_icon);
        String voucherType = goods.optString("voucher_now");

        if (!TextUtils.isEmpty(voucherType) && "1".equals(voucherType)) {
            //显示優惠券紅包
            ivVoucherIcon.setVisibility(View.VISIBLE);
        } else {
            //不显示优惠券红包
            ivVoucherIcon.setVisibility(View.GONE);
        }
        View llTagContainer = helper.getView(R.id.ll_tag_container);
        final TextView tvMoneyOffTag = helper.getView(R.id.tv_money_off_tag);
        final TextView tvNewGoodsTag = helper.getView(R.id.tv_new_goods_tag);
        final TextView tvPromotionTag = helper.getView(R.id.tv_promotion_tag);
        String strPromotionTagText = goods.optString("goods_promotion_name", "");
        String strMoneyOffTagText = goods.optString("mansong_now", "");
        String strNewGoodsTagText = goods.optString("goods_is_news", "");
        BazirimTextView tvMultiPickVal = helper.getView(R.id.tv_multi_pick);
        List<TextView> tagList = new ArrayList<>();

        // The container's visibility depends only on the three tag strings; the rule text in
        // tvMultiPickVal is shown or hidden on its own.
        if (TextUtils.isEmpty(strMoneyOffTagText) && TextUtils.isEmpty(strNewGoodsTagText) && TextUtils.isEmpty(strPromotionTagText)) {
            llTagContainer.setVisibility(View.GONE);//不显示标签容器
        } else {
            llTagContainer.setVisibility(View.VISIBLE);
        }
        //满减满享文字
        if (!TextUtils.isEmpty(goods.optString("rule_type"))) {
            if (goods.optString("rule_type").equals("pick")) {
                if (!TextUtils.isEmpty(goods.optString("rule_limit")) && !TextUtils.isEmpty(goods.optString("rule_discount"))) {
                    tvMultiPickVal.setVisibility(View.VISIBLE);
                    // Example: rule_discount "10" and rule_limit "2" first turn every "102321"
                    // into "10", then every "9753" into "2". Both keys must be non-empty or the
                    // text is hidden.
                    tvMultiPickVal.setText(context.getResources().getString(R.string.muilt_pick_rule_text).replace("102321", goods.optString("rule_discount")).replace("9753", goods.optString("rule_limit")));
                } else
                    tvMultiPickVal.setVisibility(View.GONE);
            } else if (goods.optString("rule_type").equals("discount")) {
                if (!TextUtils.isEmpty(goods.optString("rule_limit")) && !TextUtils.isEmpty(goods.optString("rule_discount"))) {
                    tvMultiPickVal.setVisibility(View.VISIBLE);
                    // The replacements run in order: first every "3" becomes rule_limit, then
                    // every "Y" becomes rule_discount. The localized text should therefore hold
                    // those characters only where the values belong.
                    tvMultiPickVal.setText(context.getResources().getString(R.string.warmup_manjianjian).replace("3", goods.optString("rule_limit")).replace("Y", goods.optString("rule_discount")));
                } else
                    tvMultiPickVal.setVisibility(View.GONE);
            } else if (goods.optString("rule_type").equals("mansong")) {
                //满赠
                tvMultiPickVal.setVisibility(View.VISIBLE);
                // Needs no rule values; the fixed localized text is shown whenever rule_type is
                // mansong.
                tvMultiPickVal.setText(context.getResources().getString(R.string.full_gift_addorder));
            } else if (goods.optString("rule_type").equals("mansong_money")) {
                // Only rule_limit is required here; rule_discount is not read for this type.
                if (!TextUtils.isEmpty(goods.optString("rule_limit"))) {
                    tvMultiPickVal.setVisibility(View.VISIBLE);
                    //满送金额
                    tvMultiPickVal.setText(context.getResources().getString(R.string.full_gift_buy_free).replace("200", goods.optString("rule_limit")));
                } else
                    tvMultiPickVal.setVisibility(View.GONE);
            } else if (goods.optString("rule_type").equals("mansong_num")) {
                //满送数量
                if (!TextUtils.isEmpty(goods.optString("rule_limit"))) {
                    tvMultiPickVal.setVisibility(View.VISIBLE);
                    // Every "4" in the localized text becomes rule_limit.
                    tvMultiPickVal.setText(context.getResources().getString(R.string.full_gift_if_full_gift).replace("4", goods.optString("rule_limit")));
                } else
                    tvMultiPickVal.setVisibility(View.GONE);
            } else {
                // Unknown rule types hide the text, as does a missing or empty rule_type below.
                tvMultiPickVal.setVisibility(View.GONE);
            }
        } else
            tvMultiPickVal.setVisibility(View.GONE);

        if (TextUtils.isEmpty(strNewGoodsTagText)) {
            tvNewGoodsTag.setVisibility(View.GONE);
        } else {
            tvNewGoodsTag.setVisibility(View.VISIBLE);
            tvNewGoodsTag.setText(strNewGoodsTagText);
            // tagList collects only the tags made visible, in the order new, money-off, promotion,
            // and is what the width step measures.
            tagList.add(tvNewGoodsTag);
        }

        if (TextUtils.isEmpty(strMoneyOffTagText)) {
            tvMoneyOffTag.setVisibility(View.GONE);
        } else {
            tvMoneyOffTag.setVisibility(View.VISIBLE);
            tvMoneyOffTag.setText(strMoneyOffTagText);
            tagList.add(tvMoneyOffTag);
        }

        if (TextUtils.isEmpty(strPromotionTagText)) {
            tvPromotionTag.setVisibility(View.GONE);
        } else {
            tvPromotionTag.setVisibility(View.VISIBLE);
            tvPromotionTag.setText(strPromotionTagText);
            tagList.add(tvPromotionTag);
        }

        //默认會單行顯示文字，需根據文字的length和容器的大小來自適應最大的長度
        if (llTagContainer.getVisibility() == View.VISIBLE) {
            // Width left for tags is the screen width less 160dp and 30dp. Example: a 1080px
            // screen at density 3 leaves 1080 - 480 - 90 = 510px.
            int tagContainerWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(MyApplication.getAppContext(), 160f)
                    - DisplayUtils.dip2px(MyApplication.getAppContext(), 30f);//为分割线和商品图片预留空间
            int tagTotalWidth = 0;
            for (TextView tagItem : tagList) {
                // Adds each tag's text width plus 12dp; the compound assignment truncates the
                // float sum to int at each step.
                tagTotalWidth += tagItem.getPaint().measureText(tagItem.getText().toString())
                        + DisplayUtils.dip2px(MyApplication.getAppContext(), 12f);//item左右各有6dp的padding
            }
            // When the total overflows, each visible tag gets an equal share, e.g. 510px over
            // three tags gives 170px each. tagList is non-empty here because the container is
            // visible only when at least one tag string is non-empty, so the divisor is at least
            // one.
            if (tagTotalWidth > tagContainerWidth) {
                for (TextView tagItem : tagList) {
                    tagItem.setMaxWidth(tagContainerWidth / tagList.size());
                }
            } else {
                for (TextView tagItem : tagList) {
                    // Removes any cap left on a reused row by an earlier overflowing item.
                    tagItem.setMaxWidth(Integer.MAX_VALUE);
                }
            }
        }
    }

    /**
     * Row-level clicks do nothing; taps are handled by the listeners set on the image, the info
     * container and the cart button.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem homeItem, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem homeItem, int position) {
        // Returns false so long presses are not consumed.
        return false;
    }
}
