/*
 * Binds a product card for view type 39 and shows a square product image, an optional overlay
 * mark, a video badge, the name, the price, voucher and promotion tags and a sales count. The
 * image side, imageSize, is computed once in the constructor and shared by convert and
 * layoutMarkImage. convert drives the binding and calls bindClickAndExposure for navigation and
 * reporting, layoutMarkImage for the overlay and bindVoucherTags for the tag row. The
 * FragmentDispatcher passed in decides whether the image gets an exposure observer.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@ItemProviderTag(viewType = 39, layout = R.layout.item_category_goods)
public class GoodsItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Context used for dp conversion, string lookups and opening the goods route.
     */
    private Context context;
    /**
     * Dispatcher handed to the image as its exposure observer; when it is null, no observer is
     * set.
     */
    private FragmentDispatcher observable;
    private int imageSize;

    public GoodsItemProvider(Context context, FragmentDispatcher observable) {
        this.context = context;
        this.observable = observable;
        // Half of the screen width left after subtracting 30dp, where the shift by one halves it.
        // For example, a 1080-px screen where dip2px gives 90 for 30dp yields (1080 - 90) >> 1 =
        // 495 px per side.
        imageSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 30)) >> 1;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        // Stores the bound item on the row view under recycler_item_data, so code holding only the
        // view can read it back.
        helper.itemView.setTag(R.id.recycler_item_data,item);
        // When data is null nothing else is bound, so the recycled views keep what an earlier
        // binding put there.
        if (item.data != null) {
            final JSONObject goodsInfo = item.data;
            final AttachDraweeView goodsImage = helper.getView(R.id.imageView1);
            goodsImage.getLayoutParams().width = imageSize;
            goodsImage.getLayoutParams().height = imageSize;
            FrescoImageHelper.loadImage(goodsInfo.optString("goods_image", ""), goodsImage, -1);
            GenericDraweeHierarchy hierarchy = goodsImage.getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            // Reuses the hierarchy's existing rounding params when present. Fresco takes radii in
            // the order top-left, top-right, bottom-right, bottom-left, so only the two top
            // corners are rounded by 5dp.
            RoundingParams params = roundingParams != null ? roundingParams : new RoundingParams();
            params.setCornersRadii(DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 5), 0, 0);
            hierarchy.setRoundingParams(params);
            bindClickAndExposure(helper, goodsInfo, goodsImage);
            FrescoImageHelper.loadImage(goodsInfo.optString("goods_image", ""), goodsImage, -1);
            SimpleDraweeView goods_item_mark = helper.getView(R.id.goods_item_mark1);
            // The cast needs the mark to sit in a RelativeLayout, because layoutMarkImage sets
            // alignment rules relative to the product image.
            RelativeLayout.LayoutParams layoutParamsMark = (RelativeLayout.LayoutParams) goods_item_mark.getLayoutParams();
            layoutMarkImage(goodsInfo, goods_item_mark, layoutParamsMark, goodsImage);
            // The badge shows only for a non-empty value other than "0". The "null" check covers a
            // JSON null, which optString turns into the text "null".
            if (!TextUtils.isEmpty(goodsInfo.optString("videomark", "")) && !goodsInfo.optString("videomark", "").equals("null") && !goodsInfo.optString("videomark", "").equals("0")) {
                helper.getView(R.id.goods_item_video_mark1).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.goods_item_video_mark1).setVisibility(View.GONE);
            }
            TagTextView tagTextView = helper.getView(R.id.txt1);
            tagTextView.getPaint().setFakeBoldText(true);
            // A missing, empty, null or non-numeric goods_freight counts as 0, which shows the
            // shipping tag before the name.
            if (goodsInfo.optDouble("goods_freight", 0) == 0) {
                // Puts the shipping label as a tag before the name; only this branch adjusts the
                // line spacing.
                tagTextView.setTagText(context.getString(R.string.goods_shipping), goodsInfo.optString("goods_name", ""));
                tagTextView.setLineSpacing(8, 1);
            } else {
                tagTextView.setText(goodsInfo.optString("goods_name", ""));
            }
            TextView priceValue = helper.getView(R.id.txt3);
            priceValue.setText(DisplayUtils.formatPrice(goodsInfo.optString("goods_promotion_price", "")));

            //绑定优惠券等信息
            bindVoucherTags(helper, goodsInfo);

            //绑定购买数量
            TextView payCount = helper.getView(R.id.tv_pay_count);
            // Every occurrence of "10" in the pay_count text is replaced by goods_salenum, or by
            // "0" when it is missing. If the text read "10 sold" and goods_salenum were "256", the
            // result would be "256 sold".
            payCount.setText(context.getResources().getString(R.string.pay_count).replace("10",goodsInfo.optString("goods_salenum","0")));
        }
    }

    /**
     * Shows the voucher icon and up to three text tags, then caps the tag widths so they fit in
     * one card. Each tag is shown with its text only when its field is non-empty, and empty ones
     * are hidden, so a recycled view loses tags from an earlier item.
     */
    private void bindVoucherTags(BaseViewHolder helper, JSONObject goodsInfo) {
        View ivVoucherIcon =  helper.getView(R.id.iv_voucher_icon);
        // Without a fallback, a missing voucher_now yields an empty string, and the icon shows
        // only for exactly "1".
        String voucherNow = goodsInfo.optString("voucher_now");
        if (!TextUtils.isEmpty(voucherNow) && "1".equals(voucherNow)) {
            ivVoucherIcon.setVisibility(View.VISIBLE);
        } else {
            ivVoucherIcon.setVisibility(View.GONE);
        }

        View llTagContainer = helper.getView(R.id.ll_tag_container);

        TextView tvMoneyOffTag = helper.getView(R.id.tv_money_off_tag);
        TextView tvNewGoodsTag = helper.getView(R.id.tv_new_goods_tag);
        TextView tvPromotionTag = helper.getView(R.id.tv_promotion_tag);

        String goodsPromotionName = goodsInfo.optString("goods_promotion_name","");
        String mansongNow = goodsInfo.optString("mansong_now","");
        String goodsIsNews = goodsInfo.optString("goods_is_news","");

        // Collects the visible tags in display order for the width check below: new-goods first,
        // then money-off, then promotion.
        List<TextView> tags = new ArrayList<>();

        // The container is hidden only when all three fields are empty, so a visible container
        // means the list below holds at least one tag.
        if (TextUtils.isEmpty(mansongNow) && TextUtils.isEmpty(goodsIsNews) && TextUtils.isEmpty(goodsPromotionName)) {
            llTagContainer.setVisibility(View.GONE);
        } else {
            llTagContainer.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(goodsIsNews)) {
            tvNewGoodsTag.setVisibility(View.GONE);
        } else {
            tvNewGoodsTag.setVisibility(View.VISIBLE);
            tvNewGoodsTag.setText(goodsIsNews);
            tags.add(tvNewGoodsTag);
        }

        if (TextUtils.isEmpty(mansongNow)) {
            tvMoneyOffTag.setVisibility(View.GONE);
        } else {
            tvMoneyOffTag.setVisibility(View.VISIBLE);
            tvMoneyOffTag.setText(mansongNow);
            tags.add(tvMoneyOffTag);
        }
        if (TextUtils.isEmpty(goodsPromotionName)) {
            tvPromotionTag.setVisibility(View.GONE);
        } else {
            tvPromotionTag.setVisibility(View.VISIBLE);
            tvPromotionTag.setText(goodsPromotionName);
            tags.add(tvPromotionTag);
        }

            // Runs only for a visible container, which guarantees tags.size() is at least one, so
            // the division below never divides by zero.
            if (llTagContainer.getVisibility() == View.VISIBLE) {
            // Width available to the tags is half of the screen less 20dp, minus 30dp. With 1080
            // px, and dip2px returning 60 for 20dp and 90 for 30dp, that is 1020 / 2 - 90 = 420
            // px.
            int itemCanUseWidth = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(MyApplication.getAppContext(), 20)) / 2 - DisplayUtils.dip2px(MyApplication.getAppContext(), 30);
            int totalLength = 0;
            for (TextView tag : tags) {
                float textLength = tag.getPaint().measureText(tag.getText().toString());
                // Each tag counts its measured text width plus 12dp, and the compound assignment
                // truncates the float sum to int on every step.
                totalLength += textLength + DisplayUtils.dip2px(MyApplication.getAppContext(), 12) ;
            }

            // When the tags overflow, each gets an equal share of the width whatever its own text
            // length, for example 420 / 3 = 140 px with three tags.
            if (totalLength > itemCanUseWidth) {
                //超出每个限制长度
                for (TextView tag : tags) {
                    tag.setMaxWidth(itemCanUseWidth / tags.size());
                }
            } else {
                // Lifting the cap matters on recycled views, where a previous item may have left a
                // smaller max width.
                for (TextView tag : tags) {
                    tag.setMaxWidth(Integer.MAX_VALUE);
                }
            }

        }
    }

    /**
     * Clicks are handled by the listener set in bindClickAndExposure, so the provider-level
     * handler does nothing.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    /**
     * Wires the card's click to open the goods page and gives the image its exposure report data.
     * The click report carries the page id, seat_id, goods_name and the parameters read from the
     * same JSON.
     */
    private void bindClickAndExposure(BaseViewHolder helper, final JSONObject json, AttachDraweeView goodsImage) {
        ClickReportData clickData = new ClickReportData(ReportHelper.getPageId(), "click", "", json.optString("seat_id"), json.optString("goods_name"), "", ReportHelper.getParamsFromJson(json));
        helper.getView(R.id.relativeLayout1).setOnClickListener(new ReportClickListener(clickData) {
            @Override
            protected void onClick(View v, String pageName) {
                String fromPageId = json.optString("from_page_id");
                String fromPageVal = json.optString("from_page_value");
                // Page info resolved with argument 3 supplies the source page id and value only
                // when the JSON lacks its own non-empty ones.
                PageInfo pageInfo = PageResolver.resolve(3);

                Bundle bundle = new Bundle();

                if (!TextUtils.isEmpty(fromPageId)) {
                    bundle.putString("fromPageId",fromPageId);
                }
                else {
                    bundle.putString("fromPageId",pageInfo.getPageId());
                }

                if (!TextUtils.isEmpty(fromPageVal)) {
                    bundle.putString("fromPageValue",fromPageVal);
                }
                else {
                    bundle.putString("fromPageValue",pageInfo.getPageValue());
                }

                bundle.putString("fromPageSeatId",json.optString("seat_id"));

                // Opens the "goods" route for goods_id and passes the source page id, page value
                // and seat id in the bundle.
                IntentRouter.openRoute(context, "goods", json.optString("goods_id"),bundle);

            }
        });
        //宿主Fragment可见或不存在时才注册曝光监听
        if (observable != null) {
            // A dispatcher whose fragment exists but is hidden or not user-visible leaves the
            // image without a newly set observer.
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                goodsImage.setObservable(observable);
            } else if (observable.getFragment() == null){
                goodsImage.setObservable(observable);
            }
        }
        // The exposure template is attached whether or not an observer was set.
        TemplateReportData templateData = new TemplateReportData(ReportHelper.getPageId(), "exposure", json.optString("seat_id", ""), json.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(json));
        goodsImage.setTemplateData(templateData);
    }

    /**
     * Sizes, aligns and rounds the overlay mark over the product image according to mark_type,
     * then loads mark_cover into it when it is shown.
     */
    private void layoutMarkImage(JSONObject goodsInfo, SimpleDraweeView goods_item_mark, RelativeLayout.LayoutParams layoutParamsMark, AttachDraweeView imageView) {
        String type = goodsInfo.optString("mark_type", "");
        // Clears all four alignment rules first, because the params object is reused across
        // bindings and rules left by an earlier mark_type would otherwise stay in force. An anchor
        // of 0 removes a rule.
        layoutParamsMark.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        layoutParamsMark.addRule(RelativeLayout.ALIGN_TOP, 0);
        layoutParamsMark.addRule(RelativeLayout.ALIGN_LEFT, 0);
        layoutParamsMark.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        switch (type) {
            case "1":
                layoutParamsMark.width = imageSize;
                // Full-width strip at the bottom, a quarter of the image high; with imageSize 495
                // that is 495 >> 2 = 123 px.
                layoutParamsMark.height = imageSize >> 2;
                layoutParamsMark.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                goods_item_mark.setVisibility(View.VISIBLE);
                break;
            case "2":
                layoutParamsMark.width = imageSize;
                // Multiplying before dividing keeps integer precision: 495 * 8 / 37 = 3960 / 37 =
                // 107 px, aligned to the top.
                layoutParamsMark.height = imageSize * 8 / 37;
                layoutParamsMark.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                goods_item_mark.setVisibility(View.VISIBLE);
                break;
            case "3":
                layoutParamsMark.width = imageSize;
                layoutParamsMark.height = imageSize;
                // Covers the whole image, with its top two corners rounded by 8dp.
                layoutParamsMark.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
                layoutParamsMark.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                layoutParamsMark.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                goods_item_mark.setVisibility(View.VISIBLE);
                GenericDraweeHierarchy hierarchy1 = goods_item_mark.getHierarchy();
                RoundingParams roundingParams1 = hierarchy1.getRoundingParams();
                RoundingParams params1 = roundingParams1 != null ? roundingParams1 : new RoundingParams();
                params1.setCornersRadii(DisplayUtils.dip2px(context, 8), DisplayUtils.dip2px(context, 8), 0, 0);
                hierarchy1.setRoundingParams(params1);
                break;
            case "4":
                // Fixed 50 by 25dp badge at the top-right, with only the top-right corner rounded.
                layoutParamsMark.width = DisplayUtils.dip2px(context, 50);
                layoutParamsMark.height = DisplayUtils.dip2px(context, 25);
                layoutParamsMark.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                layoutParamsMark.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                goods_item_mark.setVisibility(View.VISIBLE);
                GenericDraweeHierarchy hierarchy = goods_item_mark.getHierarchy();
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                RoundingParams params = roundingParams != null ? roundingParams : new RoundingParams();
                params.setCornersRadii(0, DisplayUtils.dip2px(context, 8), 0, 0);
                hierarchy.setRoundingParams(params);
                break;
            case "5":
                layoutParamsMark.width = DisplayUtils.dip2px(context, 50);
                layoutParamsMark.height = DisplayUtils.dip2px(context, 28);
                layoutParamsMark.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                layoutParamsMark.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                goods_item_mark.setVisibility(View.VISIBLE);
                break;
            case "6":
                // Fixed 44 by 24dp badge at the top-left, with only the top-left corner rounded.
                layoutParamsMark.width = DisplayUtils.dip2px(context, 44);
                layoutParamsMark.height = DisplayUtils.dip2px(context, 24);
                layoutParamsMark.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
                layoutParamsMark.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                goods_item_mark.setVisibility(View.VISIBLE);
                GenericDraweeHierarchy hierarchy2 = goods_item_mark.getHierarchy();
                RoundingParams roundingParams2 = hierarchy2.getRoundingParams();
                RoundingParams params2 = roundingParams2 != null ? roundingParams2 : new RoundingParams();
                params2.setCornersRadii(DisplayUtils.dip2px(context, 8), 0, 0, 0);
                hierarchy2.setRoundingParams(params2);
                break;
            default:
                // Any other mark_type hides the mark, including a missing one, which is read as
                // the empty string.
                goods_item_mark.setVisibility(View.GONE);
                break;
        }
        // The new params and the cover image are applied only to a visible mark.
        if (goods_item_mark.getVisibility() == View.VISIBLE) {
            goods_item_mark.setLayoutParams(layoutParamsMark);
            FrescoImageHelper.loadUri(goodsInfo.optString("mark_cover", ""), goods_item_mark);
        }
    }

}
