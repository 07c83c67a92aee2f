/*
 * Binds one goods card in a staggered home feed from a HomeItem's JSON: a square image, corner
 * mark, video mark, title, price, struck-through market price, sales text, voucher badge and
 * promotion tags. It also attaches statistics and exposure data to the card. A tap opens goods
 * detail and sends a click report. A long press, or the more button on a "guess" card, toggles a
 * feedback panel through toggleLongPressPanel, and the panel's buttons send feedback, report
 * clicks and post EventBus events. The EventBus LayoutInfo, ToggleItem and GoodsClickEvent posts
 * keep the panel state of other cards in step with this one. itemSize is computed once in the
 * constructor and sizes the image, the marks and the hint animations. A preference set by
 * toggleLongPressPanel stops convert from showing the first-time long-press hint again.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.GoodsClickEvent;
import com.veldadex.mobimarketsim.event.LayoutInfo;
import com.veldadex.mobimarketsim.event.ToggleItem;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.CornersView;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.veldadex.statistics.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The multi-type adapter sends HomeItems with this view type to this provider, inflates
 * item_staggered_goods, and calls convert, onClick and onLongClick.
 */
@ItemProviderTag(viewType = 17, layout = R.layout.item_staggered_goods)
public class StaggeredGoodsAdapter extends BaseItemProvider<HomeItem, BaseViewHolder>{
    /**
     * Used for screen size, preferences, the network helper and string lookups; the click paths
     * use mContext from the base provider to start activities.
     */
    private Context context;
    /**
     * Side length in pixels of the square goods image; it also positions the full-width corner
     * marks and centres the hint animations.
     */
    private int itemSize;
    private RecyclerView recyclerView;
    /**
     * May be null; bindExposureAndStatistics and setExposureData both check it before use.
     */
    private FragmentDispatcher fragmentHolder;
    private long lastClickTime = 0;

    public StaggeredGoodsAdapter(Context context, RecyclerView recyclerView, FragmentDispatcher fragmentDispatcher) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Half of the screen width left after 30dp, floored by the shift: a 1080px screen at
        // density 3 loses 90px, and (1080 - 90) >> 1 = 495.
        this.itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 30)) >> 1;
        this.fragmentHolder = fragmentDispatcher;
    }

    /**
     * Click report for the "already bought" panel buttons, with element id "recommend_buyed" and
     * the goods fields mapped by ReportHelper; both language variants call it.
     */
    private void reportAlreadyBuyClick(JSONObject goodsObject) {
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageName(), "click",
                "", "recommend_buyed", "已经买了", "", ReportHelper.buildReportMap(goodsObject));
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

    /**
     * True only when the text parses to exactly zero, so "0.00" gives true and "5" gives false; ""
     * or "abc" throws NumberFormatException and counts as not free.
     */
    private boolean isFreeFreight(String freight) {
        try {
            return Double.parseDouble(freight) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Click report for the "not interested" panel buttons, with element id "recommend_dislike";
     * the goods map is built the same way as for already-bought clicks.
     */
    private void reportNoInterestClick(JSONObject goodsObject) {
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageName(), "click",
                "", "recommend_dislike", "商品不感兴趣", "", ReportHelper.buildReportMap(goodsObject));
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

    /**
     * Rebinds every part of a possibly recycled card, so each view whose state depends on the data
     * is set on both branches or reset first. Card content needs the "item" object, and page
     * styling comes from "configs" or from defaults.
     */
    @Override
    public void convert(BaseViewHolder holder, HomeItem item, int i) {
        // Lets code that holds only the item view read back the HomeItem bound to it.
        holder.itemView.setTag(R.id.recycler_item_data,item);
        // A recycled holder may still show the panel of its previous item; it is hidden first and
        // only the hint branch below shows it again.
        holder.setVisible(R.id.cornersView,false);
        JSONObject goodsObject = item.data.optJSONObject("item");
        JSONObject configsObject = item.data.optJSONObject("configs");
        // Without configs, the defaults are a white background and is_circle "1", so the styling
        // block at the end rounds the image's top corners.
        if(configsObject == null){
            try {
                configsObject = new JSONObject();
                configsObject.put("background","#ffffff");
                configsObject.put("is_circle","1");
                configsObject.put("top","0");
                configsObject.put("bottom","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no "item" object, none of the card content is bound; only the configs styling after
        // this block runs.
        if(goodsObject!=null){
            AttachDraweeView simpleDraweeView = (com.veldadex.mobimarketsim.selfview.AttachDraweeView) holder.getView(R.id.imageView1);
            TextView tvNoInterest = (BazirimTextView) holder.getView(R.id.tvNoInterest);
            TextView tvAlreadyBuy = (BazirimTextView) holder.getView(R.id.tvAlreadyBuy);
            TextView tvGoSimilar = (BazirimTextView) holder.getView(R.id.tvGoSimilar);
            TextView tvNoInterestWY = (BazirimTextView) holder.getView(R.id.tvNoInterestWY);
            TextView tvAlreadyBuyWY = (BazirimTextView) holder.getView(R.id.tvAlreadyBuyWY);
            TextView tvGoSimilarWY = (BazirimTextView) holder.getView(R.id.tvGoSimilarWY);
            TextView tvShopuponOtherPrices = (BazirimTextView) holder.getView(R.id.tvPriceAfterVoucher); // 领券价
            // Hidden on every bind and shown again only when show_coupon is true, so a recycled
            // card does not keep the label.
            tvShopuponOtherPrices.setVisibility(View.GONE);

            // Read from the outer item data, not from the goods object; it gates the first-time
            // long-press hint.
            boolean showPressHint = item.data.optBoolean("showPressHint");
            if (goodsObject.optString("liketype").equals("guess") && goodsObject.optBoolean("look_similar", false)) {
                //只有猜你喜欢数据开启查找同类开关后，更多按钮图标才能显示
                holder.setVisible(R.id.more_btn, true);
                ((ImageView) holder.getView(R.id.more_btn)).setOnClickListener(v -> {
                    // Same toggle that a long press runs, so the more button and a long press move
                    // the panel through the same states.
                    toggleLongPressPanel(holder);
                });
            } else {
                // 如果不属于猜你喜欢或者"look_similar"为false，则隐藏更多按钮
                holder.setVisible(R.id.more_btn, false);
            }
            // Both hint animations start hidden; only the first-time hint branch makes one
            // visible.
            holder.setVisible(R.id.longPressanimChinese, false);
            holder.setVisible(R.id.longPressanimWy, false);
            // Each top margin is itemSize/2 minus half the animation's width, which centres it
            // vertically only when the animation is square; with itemSize 495 and width 200 the
            // margin is 247 - 100 = 147.
            LottieAnimationView animationView = holder.getView(R.id.longPressanimChinese);
            LottieAnimationView longPressanimWy = holder.getView(R.id.longPressanimWy);
            //动画在图片区域内垂直居中
            ((ViewGroup.MarginLayoutParams) animationView.getLayoutParams()).topMargin = itemSize / 2 - animationView.getLayoutParams().width / 2;
            ((ViewGroup.MarginLayoutParams) longPressanimWy.getLayoutParams()).topMargin = itemSize / 2 - longPressanimWy.getLayoutParams().width / 2;

            // The hint shows only for "guess" cards with showPressHint set, and only while the
            // long-press preference is unset; toggleLongPressPanel sets that preference on every
            // toggle.
            if (showPressHint && goodsObject.optString("liketype").equals("guess")) {
                if (!AppPrefs.getInstance(context).isFirstShowLongPressHint()) {
                    // Posts the three-argument LayoutInfo, with -1, false and this card's layout
                    // position, before the panel is shown in hint mode.
                    EventBus.getDefault().post(new LayoutInfo(-1, false, holder.getLayoutPosition()));
                    // Hint mode shows the panel with no action buttons and no more button. A long
                    // press then expands the buttons through toggleLongPressPanel's animation
                    // branch, while a plain tap collapses the panel in onClick.
                    holder.setVisible(R.id.cornersView,true);
                    holder.setVisible(R.id.tvNoInterest,false);
                    holder.setVisible(R.id.tvAlreadyBuy,false);
                    holder.setVisible(R.id.tvGoSimilar,false);
                    holder.setVisible(R.id.more_btn,false);
                    holder.setVisible(R.id.tvNoInterestWY,false);
                    holder.setVisible(R.id.tvAlreadyBuyWY,false);
                    holder.setVisible(R.id.tvGoSimilarWY,false);
                    // Language type 1 picks the Chinese-named animation and any other value picks
                    // the WY-named one; toggleLongPressPanel makes the same split for the button
                    // sets.
                    if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                        holder.setVisible(R.id.longPressanimChinese, true);
                    } else {
                        holder.setVisible(R.id.longPressanimWy, true);
                    }
                }
            }

            TextView priceText = holder.getView(R.id.txt3);

            // Each panel button collapses the panel, brings back the more button, sends the
            // dislike request, reports the click and posts a ToggleItem. With an empty goods_id
            // the request is skipped, but the report and the event still go out. Listeners are set
            // again on every bind, so a recycled holder never keeps the previous item's goods.
            tvNoInterest.setOnClickListener(v->{
                holder.setVisible(R.id.cornersView,false);
                holder.setVisible(R.id.more_btn,true);
                requestSimilarGoods(goodsObject.optString("goods_id", ""));
                reportNoInterestClick(goodsObject);
                EventBus.getDefault().post(new ToggleItem(true
                        , goodsObject.optString("goods_id", "")
                        , holder.getLayoutPosition()));
            });
            // Same steps as the other not-interested button; the two exist for the two language
            // button sets.
            tvNoInterestWY.setOnClickListener(v->{
                holder.setVisible(R.id.cornersView,false);
                holder.setVisible(R.id.more_btn,true);
                requestSimilarGoods(goodsObject.optString("goods_id", ""));
                reportNoInterestClick(goodsObject);
                EventBus.getDefault().post(new ToggleItem(true
                        , goodsObject.optString("goods_id", "")
                        , holder.getLayoutPosition()));
            });
            // Same request as not-interested, but posts ToggleItem with false and sends the
            // already-bought report.
            tvAlreadyBuy.setOnClickListener(v->{
                holder.setVisible(R.id.cornersView,false);
                holder.setVisible(R.id.more_btn,true);
                requestSimilarGoods(goodsObject.optString("goods_id", ""));
                reportAlreadyBuyClick(goodsObject);
                EventBus.getDefault().post(new ToggleItem(false
                        , goodsObject.optString("goods_id", "")
                        , holder.getLayoutPosition()));
            });
            // Language twin of the already-bought button above, with identical behaviour.
            tvAlreadyBuyWY.setOnClickListener(v->{
                holder.setVisible(R.id.cornersView,false);
                holder.setVisible(R.id.more_btn,true);
                requestSimilarGoods(goodsObject.optString("goods_id", ""));
                reportAlreadyBuyClick(goodsObject);
                EventBus.getDefault().post(new ToggleItem(false
                        , goodsObject.optString("goods_id", "")
                        , holder.getLayoutPosition()));
            });
            // Go-similar sends no dislike request and no click report. It collapses the panel,
            // posts LayoutInfo with false, and opens the similar-goods page with source seat_id +
            // "_similar", e.g. "s12" becomes "s12_similar" and a missing seat id gives "_similar".
            tvGoSimilar
                    .setOnClickListener(v->{
                        holder.setVisible(R.id.cornersView,false);
                        holder.setVisible(R.id.more_btn,true);
                        EventBus.getDefault().post(new LayoutInfo(holder.getLayoutPosition(),false));
                                SimilarityGoodsActivity.Companion.start(
                                        mContext
                                        , goodsObject.optString("goods_id", "")
                                        , goodsObject.optString("goods_commonid", "")
                                        , new FromPageInfo("", "", goodsObject.optString("seat_id", "") + "_similar"));
                    });
            // Language twin of the go-similar button above, with identical behaviour.
            tvGoSimilarWY
                    .setOnClickListener(v->{
                        holder.setVisible(R.id.cornersView,false);
                        holder.setVisible(R.id.more_btn,true);
                        EventBus.getDefault().post(new LayoutInfo(holder.getLayoutPosition(),false));
                        SimilarityGoodsActivity.Companion.start(
                                mContext
                                , goodsObject.optString("goods_id", "")
                                , goodsObject.optString("goods_commonid", "")
                                , new FromPageInfo("", "", goodsObject.optString("seat_id", "") + "_similar"));
                    });

            // Attaches the statistics map and the exposure report data to this card's views.
            bindExposureAndStatistics(holder, goodsObject, simpleDraweeView);

            // Forces the image to an itemSize square, e.g. 495 by 495, before loading goods_image.
            simpleDraweeView.getLayoutParams().width = itemSize;
            simpleDraweeView.getLayoutParams().height = itemSize;
            FrescoImageHelper.loadImage(goodsObject.optString("goods_image", ""), simpleDraweeView, -1);

            //角标处理
            SimpleDraweeView markImage = (SimpleDraweeView) holder.getView(R.id.goods_item_mark1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markImage.getLayoutParams();
            // Sizes, aligns and loads the corner mark from mark_type; configs decides whether some
            // marks get rounded corners.
            bindMarkImage(goodsObject, configsObject, markImage, params, simpleDraweeView);
            /**
             * 视频标识显隐
             */
            if (TextUtils.isEmpty(goodsObject.optString("videomark", "")) || goodsObject.optString("videomark", "").equals("null") || goodsObject.optString("videomark", "").equals("0")) {
                // Reached when videomark is empty, the literal "null" or "0"; any other value,
                // such as "1", takes the else branch and shows the video mark.
                holder.getView(R.id.goods_item_video_mark1).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.goods_item_video_mark1).setVisibility(View.VISIBLE);
            }

            TagTextView item_txt = (TagTextView) holder.getView(R.id.txt1);
            // Fake bold is applied on every bind to the title's paint, whichever branch sets the
            // text below.
            item_txt.getPaint().setFakeBoldText(true);
            // A missing goods_freight defaults to "0.00", which parses to zero, so goods without
            // that field also get the shipping tag in front of the name.
            if(isFreeFreight(goodsObject.optString("goods_freight", "0.00"))){
                item_txt.setTagText(context.getString(R.string.goods_shipping), goodsObject.optString("goods_name",""));
                // Adds 8 pixels of extra spacing between lines, with multiplier 1.0, in the
                // tagged-title case.
                item_txt.setLineSpacing(8,1.0f);//设置行间距
            }else{
                item_txt.setText(goodsObject.optString("goods_name", ""));
            }
            // Only used when the mini program type is neither "0" nor "1".
            String memberIsNew = goodsObject.optString("member_is_new", "");
            // Shown together with the after-sale price; the label was reset to hidden earlier in
            // this bind.
            if(goodsObject.optBoolean("show_coupon", false)){
                tvShopuponOtherPrices.setVisibility(View.VISIBLE);
            }
            // The price source depends on the mini program type, compared as a string after
            // concatenation with "". Types "0" and "1" and the fallback branch all show
            // goods_price_after_sale when show_coupon is true. Otherwise type "0" shows the
            // promotion price and type "1" shows the new-member price. For other types,
            // member_is_new "1" shows the new-member price even when show_coupon is true; e.g.
            // type 2 with member_is_new "1" shows the new-member price while the voucher label is
            // visible.
            if (TextUtils.equals("0", MyApplication.miniProgramType + "")) {
                if(goodsObject.optBoolean("show_coupon", false)){
                    priceText.setText(DisplayUtils.formatPrice(goodsObject.optString("goods_price_after_sale", "")));
                }else{
                    priceText.setText(DisplayUtils.formatPrice(goodsObject.optString("goods_promotion_price", "")));
                }
            } else if (TextUtils.equals("1", MyApplication.miniProgramType + "")) {
                if(goodsObject.optBoolean("show_coupon", false)){
                    priceText.setText(DisplayUtils.formatPrice(goodsObject.optString("goods_price_after_sale", "")));
                }else{
                    // The promotion price is passed as optString's fallback, so it is used only
                    // when goods_price_for_new is absent; e.g. {goods_promotion_price: "9.90"}
                    // with no new price shows "9.90".
                    priceText.setText(DisplayUtils.formatPrice(goodsObject.optString("goods_price_for_new", "" + goodsObject.optString("goods_promotion_price", ""))));
                }
            } else if (TextUtils.equals("1", memberIsNew)) {
                // New-member price with the same fallback to the promotion price; show_coupon is
                // not consulted in this branch.
                priceText.setText(DisplayUtils.formatPrice(goodsObject.optString("goods_price_for_new", "" + goodsObject.optString("goods_promotion_price", ""))));
            } else {
                if(goodsObject.optBoolean("show_coupon", false)){
                    priceText.setText(DisplayUtils.formatPrice(goodsObject.optString("goods_price_after_sale", "")));
                }else{
                    priceText.setText(DisplayUtils.formatPrice(goodsObject.optString("goods_promotion_price", "")));
                }
            }

            TextView market_price = (BazirimTextView) holder.getView(R.id.tv_market_price);
            // ORs in the strike-through flag and keeps the paint's other flags; repeating it on
            // every bind changes nothing after the first time.
            market_price.getPaint().setFlags(market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A missing or empty market price hides the view; otherwise it shows with a "¥"
            // prefix, e.g. "29.9" becomes "¥29.9".
            if(TextUtils.isEmpty(goodsObject.optString("goods_marketprice",""))){
                market_price.setVisibility(View.GONE);
            }else {
                market_price.setVisibility(View.VISIBLE);
                market_price.setText("¥" + goodsObject.optString("goods_marketprice",""));
            }
            TextView pay_count = (TextView) holder.getView(R.id.tv_pay_count);
            // The sales text shows as given, and an empty or missing value hides it.
            if(TextUtils.isEmpty(goodsObject.optString("goods_sale_desc",""))){
                pay_count.setVisibility(View.GONE);
            }else {
                pay_count.setVisibility(View.VISIBLE);
                pay_count.setText(goodsObject.optString("goods_sale_desc"));
            }

            // With look_similar true, the sales line is hidden again and the find-similar button
            // takes its place; setGone(id, visible) maps true to VISIBLE and false to GONE.
            if(goodsObject.optBoolean("look_similar", false)){
                holder.setGone(R.id.tv_pay_count,false);
                holder.setGone(R.id.tvLookSimilar,true);
                TextView similarGoodsView = (BazirimTextView) holder.getView(R.id.tvLookSimilar);
                // Unlike the panel's go-similar buttons, this one also sends a click report, with
                // element seat_id + "_similar" and the goods name.
                similarGoodsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 查找同款
                        SimilarityGoodsActivity.Companion.start(
                                mContext
                                , goodsObject.optString("goods_id", "")
                                , goodsObject.optString("goods_commonid", "")
                                , new FromPageInfo("", "", goodsObject.optString("seat_id", "") + "_similar"));

                        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageName(),
                                "click",
                                "",
                                goodsObject.optString("seat_id", "") + "_similar",
                                goodsObject.optString("goods_name", ""),
                                "",
                                ReportHelper.buildReportMap(goodsObject));
                        ReportManager.getInstance().reportClickEvent(clickReportData);
                    }
                });
            } else {
                // The sales line keeps the visibility chosen from goods_sale_desc above.
                holder.setGone(R.id.tvLookSimilar,false);
            }



            // Voucher badge and promotion tags are bound last, after the title and price.
            bindVoucherAndTags(holder, goodsObject);

        }

        CornersView cornersView = holder.getView(R.id.corners_view);
        ConstraintLayout cornersContainer = holder.getView(R.id.cornersView);
        SimpleDraweeView imageView = holder.getView(R.id.imageView1);

        // configsObject is created before any default key is put, so by this point it holds either
        // the server configs or the defaults.
        if (configsObject != null) {
            try {
                // An empty or missing background falls back to "#f3f3f3"; otherwise the given
                // colour string is parsed.
                if (configsObject.optString("background").equals("")) {
                    holder.getView(R.id.goods_layout_root).setBackgroundColor(DisplayUtils.parseColor("#f3f3f3"));
                } else {
                    holder.getView(R.id.goods_layout_root).setBackgroundColor(DisplayUtils.parseColor(configsObject.optString("background", "#f3f3f3")));
                }
                // Style "1" tags both corner views "circle", reloads the image as an itemSize
                // square and rounds only the top-left and top-right corners by 5dp (15px at
                // density 3); RoundingParams takes radii in top-left, top-right, bottom-right,
                // bottom-left order.
                if (configsObject.optString("is_circle", "").equals("1")) {
                    cornersView.setTag("circle");
                    cornersContainer.setTag("circle");
                    //圆角样式下，图片默认按照正方形处理
                    imageView.getLayoutParams().width = itemSize;
                    imageView.getLayoutParams().height = itemSize;
                    FrescoImageHelper.loadImage(goodsObject.optString("goods_image", ""),
                            imageView, -1);
                /*@Description 圆角处理*/
                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    RoundingParams params = hierarchy.getRoundingParams();
                    // A hierarchy without rounding returns null, so a new RoundingParams is
                    // created and set.
                    if (params == null) {
                        params = new RoundingParams();
                    }
                    params.setCornersRadii(DisplayUtils.dp2px(MyApplication.getAppContext(), 5), DisplayUtils.dp2px(MyApplication.getAppContext(), 5), 0, 0);
                    hierarchy.setRoundingParams(params);
                } else if (configsObject.optString("is_circle", "").equals("0")) {
                    cornersView.setTag("rect");
                    cornersContainer.setTag("rect");
                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    RoundingParams params = hierarchy.getRoundingParams();
                    if (params == null) {
                        params = new RoundingParams();
                    }
                    params.setCornersRadii(0, 0, 0, 0);
                    hierarchy.setRoundingParams(params);
                }

                // isperson overrides the circle or rect tag just set, while the image rounding
                // stays.
                if (configsObject.optBoolean("isperson", false)) {
                    cornersView.setTag("isperson");
                    cornersContainer.setTag("isperson");
                }
            } catch (Exception e) {
                // Any exception in this block is printed and the remaining styling steps are
                // skipped for this bind.
                e.printStackTrace();
            }
        }

    }

    /**
     * A tap on a card showing the panel only collapses it and posts LayoutInfo with false; it does
     * not navigate. Otherwise the card is reported, goods detail opens, and liketype cards post a
     * GoodsClickEvent.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {
        if(helper.getView(R.id.cornersView).getVisibility()==View.VISIBLE){
            helper.setVisible(R.id.cornersView,false);
            helper.setVisible(R.id.more_btn,true);
            EventBus.getDefault().post(new LayoutInfo(helper.getLayoutPosition(),false));
            return;
        }
        JSONObject goodsObject = item.data.optJSONObject("item");
        // Without a goods object there is nothing to report or open.
        if (goodsObject == null) {
            return;
        }
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageName(),
                "click", "",
                goodsObject.optString("seat_id"),
                goodsObject.optString("goods_name"),
                "", ReportHelper.buildReportMap(goodsObject));
        // model_version is added only when data_version is non-empty and the report built a params
        // map.
        if(!TextUtils.isEmpty(goodsObject.optString("data_version"))
            && clickReportData.getParams()!=null){
            clickReportData.getParams().put("model_version",goodsObject.optString("data_version"));
        }
        ReportManager.getInstance().reportClickEvent(clickReportData);

        String from_page_id = goodsObject.optString("from_page_id");
        String from_page_value = goodsObject.optString("from_page_value");
        // The resolved page info fills each missing from_page field separately; e.g. a given
        // from_page_id with an empty from_page_value keeps the item's id and takes the resolved
        // value.
        PageInfo preClickInfo = PageResolver.resolve(3);
        if(TextUtils.isEmpty(from_page_id)){
            from_page_id = preClickInfo.getPageId();
        }
        if(TextUtils.isEmpty(from_page_value)){
            from_page_value = preClickInfo.getPageValue();
        }

        // Passes the goods id, the source page with this item's seat id, null, and the
        // data_version string.
        GoodsDetailActivity.Companion.start(mContext,
                goodsObject.optString("goods_id"),
                new FromPageInfo(from_page_id, from_page_value, goodsObject.optString("seat_id")), null,goodsObject.optString("data_version"));
        // The detail page has already been opened here; this only decides whether GoodsClickEvent
        // is posted. An empty liketype or event_type "RECOMMEND_GUESSINSERT" skips it.
        if (!TextUtils.isEmpty(goodsObject.optString("liketype"))) {
            if("RECOMMEND_GUESSINSERT".equals(goodsObject.optString("event_type"))){
                return;
            }
            EventBus.getDefault().post(new GoodsClickEvent(helper.getLayoutPosition(), goodsObject.optString("goods_commonid"), goodsObject.optString("liketype")));
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        // Returning false leaves the long press unconsumed; true means the panel was toggled.
        boolean liketype = false;
        try {
            // A missing "item" object makes optJSONObject return null, and the resulting exception
            // returns false.
            liketype = item.data.optJSONObject("item").optString("liketype").equals("guess");
        } catch (Exception e) {
            return false;
        }
        //只有猜你喜欢的商品支持长按
        if (!liketype) {
            return false;
        }
        // Every "guess" card responds to a long press, whether or not look_similar enabled its
        // more button.
        toggleLongPressPanel(helper);
        return true;
    }

    /**
     * @Description 不喜欢接口分发
     */
    private void requestSimilarGoods(String goodsId) {
        // An empty goods id sends nothing; the callers still report the click and post their
        // events.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        // Posts a form with only goods_id to the recommend handler path appended to apiUrl, with
        // null as the third argument.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        NetworkRequester networkRequester = NetworkRequester.getInstance(context);
        networkRequester.post(MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=aiRecommendGoodsHandle", map, null);
    }

    /**
     * Sets the voucher badge and up to three text tags, then limits the tags' widths so together
     * they fit half a screen.
     */
    private void bindVoucherAndTags(BaseViewHolder holder, JSONObject goodsObject) {
        View voucherBadge = holder.getView(R.id.iv_voucher_icon);
        String voucherNow = goodsObject.optString("voucher_now");
        // Only the exact value "1" shows the badge; "0", "true" or a missing field hide it.
        if (!TextUtils.isEmpty(voucherNow) && "1".equals(voucherNow)) {
            voucherBadge.setVisibility(View.VISIBLE);
        } else {
            voucherBadge.setVisibility(View.GONE);
        }

        View tagsContainer = holder.getView(R.id.ll_tag_container);
        TextView moneyOffTag = holder.getView(R.id.tv_money_off_tag);
        TextView newGoodsTag = holder.getView(R.id.tv_new_goods_tag);
        TextView promotionTag = holder.getView(R.id.tv_promotion_tag);

        String promotionName = goodsObject.optString("goods_promotion_name", "");
        String mansongNow = goodsObject.optString("mansong_now", "");
        String goodsIsNews = goodsObject.optString("goods_is_news", "");

        //承载底层的包含文案的标签，用于最后的总宽度计算。
        List<TextView> tvs = new ArrayList<>();

        // The container is visible exactly when at least one of the three texts is non-empty, and
        // each non-empty text adds its view to tvs. A visible container therefore means tvs holds
        // at least one view.
        if (TextUtils.isEmpty(mansongNow) && TextUtils.isEmpty(goodsIsNews) && TextUtils.isEmpty(promotionName)) {
            tagsContainer.setVisibility(View.GONE);
        } else {
            tagsContainer.setVisibility(View.VISIBLE);
        }

        // Tags join tvs in display order: new-goods, money-off, promotion.
        if (TextUtils.isEmpty(goodsIsNews)) {
            newGoodsTag.setVisibility(View.GONE);
        } else {
            newGoodsTag.setVisibility(View.VISIBLE);
            newGoodsTag.setText(goodsIsNews);
            tvs.add(newGoodsTag);
        }

        if (TextUtils.isEmpty(mansongNow)) {
            moneyOffTag.setVisibility(View.GONE);
        } else {
            moneyOffTag.setVisibility(View.VISIBLE);
            moneyOffTag.setText(mansongNow);
            tvs.add(moneyOffTag);
        }

        if (TextUtils.isEmpty(promotionName)) {
            promotionTag.setVisibility(View.GONE);
        } else {
            promotionTag.setVisibility(View.VISIBLE);
            promotionTag.setText(promotionName);
            tvs.add(promotionTag);
        }

        // The budget is half the screen minus 20dp, less 30dp; on a 1080px screen at density 3
        // that is (1080 - 60) / 2 - 90 = 420. Each tag costs its measured text width plus 12dp,
        // truncated to int on each addition. Over budget, every tag is capped at an equal share,
        // e.g. 420 / 3 = 140 for three tags. Otherwise the cap is lifted with MAX_VALUE, which
        // also clears a cap left from a previous bind.
        if (tagsContainer.getVisibility() == View.VISIBLE) {
            int maxTagViewWidth = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dp2px(MyApplication.getAppContext(), 20)) / 2 - DisplayUtils.dp2px(MyApplication.getAppContext(), 30);
            int tagsViewSumWidth = 0;
            for (TextView tv : tvs) {
                tagsViewSumWidth += tv.getPaint().measureText(tv.getText().toString()) + DisplayUtils.dp2px(MyApplication.getAppContext(), 12);
            }
            if (tagsViewSumWidth > maxTagViewWidth) {
                for (TextView tv : tvs) {
                    tv.setMaxWidth(maxTagViewWidth / tvs.size());
                }
            } else {
                for (TextView tv : tvs) {
                    tv.setMaxWidth(Integer.MAX_VALUE);
                }
            }
        }

    }

    /**
     * @Description 公共的属性
     */
    private void bindExposureAndStatistics(BaseViewHolder holder, JSONObject goodsObject, AttachDraweeView attachDraweeView) {
        // Tags corners_view with the click statistics map: type "goods", goods id, name, promotion
        // price, spec, seat id and IntentRouter's target class for "goods".
        holder.getView(R.id.corners_view).setTag(R.id.statistics_data, StatisticsUtils.getInstance().setStatisticsClickMap("goods",
                goodsObject.optString("goods_id", ""), goodsObject.optString("goods_name", ""),
                goodsObject.optString("goods_promotion_price", ""), goodsObject.optString("goods_spec", ""), goodsObject.optString("seat_id", ""),
                IntentRouter.getTargetClass("goods")));
        /*@Description 设置当前状态是是否显示状态*/
        if (fragmentHolder != null) {
            //如果当前父容器的fragment是显示的话,这里也需要改为显示
            if (fragmentHolder.getFragment() != null
                    && fragmentHolder.getFragment().isVisible()
                    && fragmentHolder.getFragment().getUserVisibleHint()) {
                // If a fragment exists but is hidden or not user-visible, neither branch runs and
                // no observable is attached in this bind; a null fragmentHolder skips both as
                // well.
                attachDraweeView.setObservable(fragmentHolder);
            } else if (fragmentHolder.getFragment() == null) {
                //如果没有父容器的话,这里也需要改为显示
                attachDraweeView.setObservable(fragmentHolder);
            }
        }

        // Exposure data is attached to the goods image view itself.
        setExposureData(attachDraweeView, goodsObject);
    }

    /**
     * @Description 角标样式设置
     */
    private void bindMarkImage(JSONObject goodsObject, JSONObject configsObject, SimpleDraweeView markImage, RelativeLayout.LayoutParams params, AttachDraweeView imageView) {
        // The passed params are replaced by fresh 0x0 params, so alignment rules from a recycled
        // view's earlier mark type never add to the new ones.
        params = new RelativeLayout.LayoutParams(0, 0);
        switch (goodsObject.optString("mark_type", "")) {
            // Full width and a quarter of the height, bottom-aligned; itemSize 495 gives a 495 by
            // 123 strip, floored by the shift.
            case "1":// 下方占1/4
                params.width = params.height = itemSize;
                params.height = params.height >> 2;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                markImage.setVisibility(View.VISIBLE);
                break;
            // Full width and height width * 8 / 37 in integer math, top-aligned; 495 * 8 / 37
            // gives 107.
            case "2":// 上方，高宽比8/37
                params.width = itemSize;
                params.height = params.width * 8 / 37;
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                markImage.setVisibility(View.VISIBLE);
                break;
            // Covers the whole square image; with is_circle "1" its top corners are rounded by 8
            // pixels, not dp.
            case "3":// 上方通栏
                params.height = params.width = itemSize;
                markImage.setVisibility(View.VISIBLE);
                if (configsObject.optString("is_circle", "").equals("1")) {
                /*@Description 圆角处理*/
                    GenericDraweeHierarchy hierarchy = markImage.getHierarchy();
                    RoundingParams markParams = hierarchy.getRoundingParams();
                    if (markParams == null) {
                        markParams = new RoundingParams();
                    }
                    markParams.setCornersRadii(8, 8, 0, 0);
                    hierarchy.setRoundingParams(markParams);
                }
                break;
            // A 50 by 25dp badge at the top right; with is_circle "1" only its top-right corner is
            // rounded.
            case "4"://右上角图标
                params.width = DisplayUtils.dp2px(context, 50);
                params.height = DisplayUtils.dp2px(context, 25);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                markImage.setVisibility(View.VISIBLE);
                if (configsObject.optString("is_circle", "").equals("1")) {
                /*@Description 圆角处理*/
                    GenericDraweeHierarchy hierarchy = markImage.getHierarchy();
                    RoundingParams markParams = hierarchy.getRoundingParams();
                    if (markParams == null) {
                        markParams = new RoundingParams();
                    }
                    markParams.setCornersRadii(0, 8, 0, 0);
                    hierarchy.setRoundingParams(markParams);
                }
                break;
            // A 50 by 28dp badge at the bottom right, with no rounding change.
            case "5"://右下角图标
                params.width = DisplayUtils.dp2px(context, 50);
                params.height = DisplayUtils.dp2px(context, 28);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                markImage.setVisibility(View.VISIBLE);
                break;
            // A 44 by 24dp badge at the top left; with is_circle "1" only its top-left corner is
            // rounded.
            case "6"://左上角图标
                params.width = DisplayUtils.dp2px(context, 44);
                params.height = DisplayUtils.dp2px(context, 24);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                markImage.setVisibility(View.VISIBLE);
                if (configsObject.optString("is_circle", "").equals("1")) {
                /*@Description 圆角处理*/
                    GenericDraweeHierarchy hierarchy = markImage.getHierarchy();
                    RoundingParams markParams = hierarchy.getRoundingParams();
                    if (markParams == null) {
                        markParams = new RoundingParams();
                    }
                    markParams.setCornersRadii(8, 0, 0, 0);
                    hierarchy.setRoundingParams(markParams);
                }
                break;
            default:
                // A missing or unknown mark_type hides the mark, and no image is loaded.
                markImage.setVisibility(View.GONE);
                break;

        }
        // New params and mark_cover are applied only when a case above made the mark visible.
        if (markImage.getVisibility() == View.VISIBLE) {
            markImage.setLayoutParams(params);
            FrescoImageHelper.loadUri(goodsObject.optString("mark_cover", ""), markImage);
        }
    }

    /**
     * 设置曝光上报数据
     */
    public void setExposureData(AttachDraweeView attachDraweeView, JSONObject data) {
        // Builds the exposure map the same way as the click report in onClick, including
        // model_version when data_version is non-empty.
        Map<String, String> exposureData = ReportHelper.buildReportMap(data);
        if(!TextUtils.isEmpty(data.optString("data_version"))){
            exposureData.put("model_version",data.optString("data_version"));
        }

        // The source page is the holder's fragment title when non-empty, otherwise the current
        // page name from ReportHelper.
        String sourcePage;
        if (fragmentHolder == null) {
            sourcePage = ReportHelper.getPageName();
        } else {
            sourcePage = TextUtils.isEmpty(fragmentHolder.getTitle()) ? ReportHelper.getPageName() : fragmentHolder.getTitle();
        }
        // Exposure event keyed by seat id and goods name, stored on the image view for later
        // reporting.
        attachDraweeView.setTemplateData(new TemplateReportData(sourcePage, "exposure",
                data.optString("seat_id", ""), data.optString("goods_name", ""),
                "",
                exposureData));
    }

    /**
     * 切换长按弹出动画
     */
    private void toggleLongPressPanel(BaseViewHolder holder) {
        // Set on every toggle before any branch runs, so convert's first-time hint condition no
        // longer holds on later binds.
        AppPrefs.getInstance(MyApplication.getAppContext()).setFirstShowLongPressHint(true);
        //当前边框是否有显示
        //首先需要通知外部,除了自己,都需要隐藏长按
        if (holder.getView(R.id.cornersView).getVisibility() == View.VISIBLE) {
            // The panel has three states. Shown with a hint animation, it expands to the action
            // buttons. Shown with buttons, it collapses and the more button returns. Hidden, it
            // expands. Expanding posts LayoutInfo with true and collapsing posts it with false.
            if (holder.getView(R.id.longPressanimChinese).getVisibility() == View.VISIBLE || holder.getView(R.id.longPressanimWy).getVisibility() == View.VISIBLE) {
                //引导动画显示中，展开操作按钮
                EventBus.getDefault().post(new LayoutInfo(holder.getLayoutPosition(), true));
                holder.setVisible(R.id.cornersView, true);
                holder.setVisible(R.id.more_btn, false);
                holder.setVisible(R.id.longPressanimChinese, false);
                holder.setVisible(R.id.longPressanimWy, false);
                // Language type 1 shows the Chinese-named button set and hides the WY-named set;
                // any other value does the reverse.
                if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                    holder.setVisible(R.id.tvNoInterest, true);
                    holder.setVisible(R.id.tvAlreadyBuy, true);
                    holder.setVisible(R.id.tvGoSimilar, true);
                    holder.setVisible(R.id.tvNoInterestWY,false);
                    holder.setVisible(R.id.tvAlreadyBuyWY,false);
                    holder.setVisible(R.id.tvGoSimilarWY,false);
                } else {
                    holder.setVisible(R.id.tvNoInterest, false);
                    holder.setVisible(R.id.tvAlreadyBuy, false);
                    holder.setVisible(R.id.tvGoSimilar, false);
                    holder.setVisible(R.id.tvNoInterestWY,true);
                    holder.setVisible(R.id.tvAlreadyBuyWY,true);
                    holder.setVisible(R.id.tvGoSimilarWY,true);
                }
            } else {
                //点击已经展开的面板，收起
                EventBus.getDefault().post(new LayoutInfo(holder.getLayoutPosition(), false));
                // Collapsing leaves the buttons' own visibility as it was; only the container and
                // the more button change.
                holder.setVisible(R.id.cornersView, false);
                holder.setVisible(R.id.more_btn, true);
            }
        } else {
            //点击猜你喜欢的更多按钮
            EventBus.getDefault().post(new LayoutInfo(holder.getLayoutPosition(), true));
            // Expanding from hidden sets the same views as expanding from the hint animation,
            // including hiding both animations.
            holder.setVisible(R.id.more_btn, false);
            holder.setVisible(R.id.cornersView, true);
            holder.setVisible(R.id.longPressanimChinese, false);
            holder.setVisible(R.id.longPressanimWy, false);
            if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                holder.setVisible(R.id.tvNoInterest, true);
                holder.setVisible(R.id.tvAlreadyBuy, true);
                holder.setVisible(R.id.tvGoSimilar, true);
                holder.setVisible(R.id.tvNoInterestWY,false);
                holder.setVisible(R.id.tvAlreadyBuyWY,false);
                holder.setVisible(R.id.tvGoSimilarWY,false);
            } else {
                holder.setVisible(R.id.tvNoInterest, false);
                holder.setVisible(R.id.tvAlreadyBuy, false);
                holder.setVisible(R.id.tvGoSimilar, false);
                holder.setVisible(R.id.tvNoInterestWY,true);
                holder.setVisible(R.id.tvAlreadyBuyWY,true);
                holder.setVisible(R.id.tvGoSimilarWY,true);
            }

        }
    }

}
